/*
 * Runs on the UI thread after CashlogyValuesInitResponse sees a failed init, and reports the lost
 * connection only when a callback is set. CHS_CUSTOM with an open CHS socket routes the message
 * and callback through ReceiptPrintHelper.reportSolviTecError. CASHMATIC with a socket sends the
 * message followed by the socket's error text. Every other combination, such as CASHMATIC without
 * a socket, sends the bare not-connection string.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;
import com.custom.posa.StaticState;

import unnamed.ReceiptPrintHelper;

public final class CashlogyValuesNotConnectionRunnable implements Runnable {
    public final CashlogyValuesInitResponse outer;

    public CashlogyValuesNotConnectionRunnable(CashlogyValuesInitResponse cashlogyValuesInitResponse) {
        this.outer = cashlogyValuesInitResponse;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.outer.callback != null) {
            if (SolviTecWrapper.SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel] == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM && StaticState.socketCustomCHS != null) {
                ReceiptPrintHelper.reportSolviTecError(StaticState.socketCustomCHS, new StringBuilder().append(this.outer.activity.getString(R.string.solvitec_not_connection)), this.outer.callback);
            } else if (SolviTecWrapper.SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel] == SolviTecWrapper.SolviTecModelEnum.CASHMATIC && StaticState.socketCashmatic != null) {
                this.outer.callback.onCallBackError(this.outer.activity.getString(R.string.solvitec_not_connection) + StaticState.socketCashmatic.getErrroMessage());
            } else {
                this.outer.callback.onCallBackError(this.outer.activity.getString(R.string.solvitec_not_connection));
            }
        }
    }
}
