/*
 * Reports a not-connection error to the post callback of a CashlogyRiInitResponse and does nothing
 * when post is null. The text depends on the configured model. CHS_CUSTOM with socketCustomCHS
 * delegates to ReceiptPrintHelper.reportSolviTecError. CASHMATIC with socketCashmatic appends that
 * socket's error message. Every other case sends only the base string.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;
import com.custom.posa.StaticState;

import unnamed.ReceiptPrintHelper;

public final class NotConnectionRunnable implements Runnable {
    public final CashlogyRiInitResponse owner;

    public NotConnectionRunnable(CashlogyRiInitResponse owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.post != null) {
            if (SolviTecWrapper.SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel] == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM && StaticState.socketCustomCHS != null) {
                ReceiptPrintHelper.reportSolviTecError(StaticState.socketCustomCHS, new StringBuilder().append(owner.activity.getString(R.string.solvitec_not_connection)), owner.post);
            }
            else if(SolviTecWrapper.SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel] == SolviTecWrapper.SolviTecModelEnum.CASHMATIC && StaticState.socketCashmatic != null) {
                owner.post.onCallBackError(owner.activity.getString(R.string.solvitec_not_connection) + StaticState.socketCashmatic.getErrroMessage());
            }
            else {
                owner.post.onCallBackError(owner.activity.getString(R.string.solvitec_not_connection));
            }
        }
    }
}
