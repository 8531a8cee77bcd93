/*
 * Runs on the UI thread after a login reply and gives the outer callback, when set, the inhibits
 * error text plus the HTTP status kept in the LoginStatusCallable.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

public final class StatusErrorNotifier implements Runnable {
    public final LoginStatusCallable owner;

    public StatusErrorNotifier(LoginStatusCallable k) {
        owner = k;
    }

    public final void run() {
        final SolviTecWrapper.OnCallBackPOST callback = owner.owner.outer.callback;
        if( callback != null ) {
            // A status of 0 shows the text alone, while 401, for example, is appended after a
            // space.
            if (owner.httpStatus == 0)
                callback.onCallBackError(owner.owner.outer.activity.getString(R.string.solvitec_error_inhibits));
            else
                callback.onCallBackError(owner.owner.outer.activity.getString(R.string.solvitec_error_inhibits) + " " + owner.httpStatus);
        }
    }
}
