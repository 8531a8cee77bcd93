/*
 * Reports a failed Cashmatic login to the POST callback reached through
 * LoginCallable.handler.outer. It uses the inhibited-device text, followed by the status stored in
 * the LoginCallable when that status is not 0.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

/**
 * Callback interna: segnalazione login Cashmatic non riuscito
 */
public final class LoginErrorRunnable implements Runnable {
    public final LoginCallable task;

    public LoginErrorRunnable(LoginCallable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        SolviTecWrapper.OnCallBackPOST callback = this.task.handler.outer.callback;
        if (callback != null) {
            // Example: status 0 gives the bare text, while status 401 gives the text, a space and
            // "401".
            if (this.task.status == 0) {
                callback.onCallBackError(this.task.handler.outer.activity.getString(R.string.solvitec_error_inhibits));
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(this.task.handler.outer.activity.getString(R.string.solvitec_error_inhibits)).append(" ");
                callback.onCallBackError(sb.append(this.task.status).toString());
            }
        }
    }
}
