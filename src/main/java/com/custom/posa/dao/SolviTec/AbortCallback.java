/*
 * Tells the status callback that a cash operation was aborted. It first forwards any pending
 * message description as an info message, then reports the solvitec_cash_abort string as an error.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

public final class AbortCallback implements Runnable {
    public final VneStatusCallable namedCallable;

    public AbortCallback(VneStatusCallable vneStatusCallable) {
        this.namedCallable = vneStatusCallable;
    }

    @Override
    public final void run() {
        if (this.namedCallable.callback != null) {
            String messageDescription = SolviTecWrapper.getMessageDescription();
            // An empty description is not forwarded, so the info callback only receives non-empty
            // text.
            if (messageDescription.length() > 0) {
                this.namedCallable.callback.onCallBackInfoMessage(messageDescription);
            }
        }
        // The callback is read again here, so the abort error is skipped whenever no callback is
        // set, even after an info message.
        SolviTecWrapper.OnCallBackPOST onCallBackPOST = this.namedCallable.callback;
        if (onCallBackPOST != null) {
            onCallBackPOST.onCallBackError(this.namedCallable.activity.getString(R.string.solvitec_cash_abort));
        }
    }
}
