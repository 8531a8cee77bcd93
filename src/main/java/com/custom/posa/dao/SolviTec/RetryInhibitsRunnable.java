/*
 * Reports on the UI thread that the device is inhibited after the post-login StartPayment retry
 * failed with a non-200 reply. The callback and activity are reached through
 * StartPaymentRetryCallable, its LoginCallable, and that callable's handler.outer.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;
import com.custom.posa.StaticState;

/**
 * Callback interna: segnalazione dispositivo inibito
 */
public final class RetryInhibitsRunnable implements Runnable {
    public final StartPaymentRetryCallable task;

    public RetryInhibitsRunnable(StartPaymentRetryCallable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        boolean scanning;
        // Every step is inside this check, so with no callback the runnable does nothing.
        if (this.task.task.handler.outer.callback != null) { // valid callback
        	scanning = StaticState.scanning;

            // The status is read from the shared testUtils when run executes, not when the
            // runnable was posted. Status 0 gets the bare text; 503, for example, gives the text,
            // a space and "503".
            if (SolviTecCashmatic.testUtils.getStatusHTTP() == 0) {
                this.task.task.handler.outer.callback.onCallBackError(this.task.task.handler.outer.activity.getString(R.string.solvitec_error_inhibits));
                return;
            }
            SolviTecWrapper.OnCallBackPOST callback = this.task.task.handler.outer.callback;
            StringBuilder sb = new StringBuilder();
            sb.append(this.task.task.handler.outer.activity.getString(R.string.solvitec_error_inhibits)).append(" ");
            callback.onCallBackError(sb.append(SolviTecCashmatic.testUtils.getStatusHTTP()).toString());
        }
    }
}
