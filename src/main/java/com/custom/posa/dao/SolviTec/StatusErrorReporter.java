/*
 * Twin of StatusErrorNotifier for a LoginResponseTask: the outer callback, reached through the
 * task's first context, gets the inhibits error text with the task's value.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

public final class StatusErrorReporter implements Runnable {
    public final LoginResponseTask owner;

    public StatusErrorReporter(LoginResponseTask n) {
        owner = n;
    }

    public final void run() {
        final SolviTecWrapper.OnCallBackPOST callback = owner.first.outer.callback;
        if( callback != null ) {
            // A value of 0 leaves the text bare, and any other value is appended after a space,
            // such as 503.
            if (owner.value == 0)
                callback.onCallBackError(owner.first.outer.activity.getString(R.string.solvitec_error_inhibits));
            else
                callback.onCallBackError(owner.first.outer.activity.getString(R.string.solvitec_error_inhibits) + " " + owner.value);
        }
    }
}
