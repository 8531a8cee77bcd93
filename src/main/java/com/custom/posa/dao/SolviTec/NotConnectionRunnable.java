package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;
import com.custom.posa.StaticState;

import unnamed.ReceiptPrintHelper;

/**
 * Reports a failed connection for CashlogyRiInitResponse. The message depends on the model read
 * when the task runs.
 */
public final class NotConnectionRunnable implements Runnable {
    public final CashlogyRiInitResponse outer;

    public NotConnectionRunnable(CashlogyRiInitResponse cashlogyRiInitResponse) {
        this.outer = cashlogyRiInitResponse;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.outer.callback != null) {
            // For CHS with an open socket, the error goes through the receipt helper. Cashmatic
            // adds the socket's error text to the shared message.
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
