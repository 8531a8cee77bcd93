/*
 * Queued when polling the CHS unit gets an empty error reply. It gives post the inhibits message,
 * through ReceiptPrintHelper for a CHS_CUSTOM model with a socket and through onCallBackError
 * otherwise.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;
import com.custom.posa.StaticState;

import unnamed.ReceiptPrintHelper;

public final class CustomChsInhibitRunnable implements Runnable {
    public final CustomChsPaymentResponse owner;

    public CustomChsInhibitRunnable(CustomChsPaymentResponse owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.post != null) {
            if (SolviTecWrapper.SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel] == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM && StaticState.socketCustomCHS != null) {
                ReceiptPrintHelper.reportSolviTecError(StaticState.socketCustomCHS, new StringBuilder().append(owner.activity.getString(R.string.solvitec_error_inhibits)), owner.post);
            }
            else {
                owner.post.onCallBackError(owner.activity.getString(R.string.solvitec_error_inhibits));
            }
        }
        // posaSolviTecClose runs even when post is null, so it happens on every run of this
        // runnable.
        SolviTecWrapper.posaSolviTecClose();
    }
}
