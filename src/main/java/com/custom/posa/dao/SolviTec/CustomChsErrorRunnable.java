/*
 * Reports a failed CHS payment step to the owner's post on the UI thread, and does nothing when
 * post is null. An empty error string gets the inhibits message. That message is printed through
 * ReceiptPrintHelper when the model is CHS_CUSTOM and its socket exists, and is otherwise passed
 * to onCallBackError. A non-empty string is passed on as the chs_error text followed by
 * SolviTecWrapper.getErrorString for that code.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;
import com.custom.posa.StaticState;

import unnamed.ReceiptPrintHelper;

public final class CustomChsErrorRunnable implements Runnable {
    public final CustomChsPaymentResponse owner;
    public final String error;

    public CustomChsErrorRunnable(CustomChsPaymentResponse owner, String error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        if(owner.post != null) {
            if(error.length() == 0) {
                if (SolviTecWrapper.SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel] == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM && StaticState.socketCustomCHS != null) {
                    ReceiptPrintHelper.reportSolviTecError(StaticState.socketCustomCHS, new StringBuilder().append(owner.activity.getString(R.string.solvitec_error_inhibits)), owner.post);
                }
                else {
                    owner.post.onCallBackError(owner.activity.getString(R.string.solvitec_error_inhibits));
                }
            }
            else {
                owner.post.onCallBackError(owner.activity.getString(R.string.chs_error) + SolviTecWrapper.getErrorString(owner.activity, error));
            }

        }
    }
}
