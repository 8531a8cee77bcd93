/*
 * Not-connection reporter for CashlogyInitResponse, run on the UI thread after a failed init. It
 * picks the message by the configured model and by which socket exists. CHS_CUSTOM with
 * socketCustomCHS hands the text and callback to ReceiptPrintHelper.reportSolviTecError. CASHMATIC
 * with socketCashmatic gets that socket's error message appended to the base string. Any other
 * case, including a model whose socket is null, sends just the base string.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;
import com.custom.posa.StaticState;

import unnamed.ReceiptPrintHelper;

public final class CashlogyNotConnectionRunnable implements Runnable {
    public final CashlogyInitResponse outer;

    public CashlogyNotConnectionRunnable(CashlogyInitResponse cashlogyInitResponse) {
        this.outer = cashlogyInitResponse;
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
