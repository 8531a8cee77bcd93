/*
 * Runs on the UI thread after CashmaticLoginTask and reports the solvitec_error_inhibits text to
 * the login context's callback. It skips the call when no callback is set.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

import unnamed.TextWrapper;

public final class LoginResultTask implements Runnable {
    public final CashmaticLoginTask wrapper;

    public LoginResultTask(CashmaticLoginTask cashmaticLoginTask) {
        this.wrapper = cashmaticLoginTask;
    }

    @Override
    public final void run() {
        CashmaticLoginTask cashmaticLoginTask = this.wrapper;
        SolviTecWrapper.OnCallBackPOST onCallBackPOST = cashmaticLoginTask.namedContext.outer.callback;
        if (onCallBackPOST != null) {
            // A response of 0 yields only the label. Otherwise the number follows after a space,
            // so 404 gives the label plus " 404".
            if (cashmaticLoginTask.response == 0) {
                onCallBackPOST.onCallBackError(cashmaticLoginTask.namedContext.outer.activity.getString(R.string.solvitec_error_inhibits));
            } else {
                StringBuilder builder = new StringBuilder();
                TextWrapper.appendResource(this.wrapper.namedContext.outer.activity, R.string.solvitec_error_inhibits, builder, " ");
                builder.append(this.wrapper.response);
                onCallBackPOST.onCallBackError(builder.toString());
            }
        }
    }
}
