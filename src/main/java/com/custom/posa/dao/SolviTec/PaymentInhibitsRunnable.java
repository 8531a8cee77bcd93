/*
 * Reports on the UI thread that the Cashmatic device is inhibited, adding the last HTTP status
 * when there is one. The activity and callback come from the PaymentState's outer wrapper.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;
import com.custom.posa.StaticState;

/**
 * Callback interna: segnalazione dispositivo inibito
 */
public final class PaymentInhibitsRunnable implements Runnable {
    public final SolviTecWrapper.PaymentState request;

    public PaymentInhibitsRunnable(SolviTecWrapper.PaymentState request) {
        this.request = request;
    }

    @Override
    public final void run() {
        boolean scanning;
        // Every step is inside this check, so with no callback the runnable does nothing.
        if (this.request.outer.callback != null) { // valid callback
        	scanning = StaticState.scanning;
            // The status is read from the shared testUtils when run executes, not when the
            // runnable was posted. Status 0 gets the bare text; 503, for example, gives the text,
            // a space and "503".
            if (SolviTecCashmatic.testUtils.getStatusHTTP() == 0) {
                this.request.outer.callback.onCallBackError(this.request.outer.activity.getString(R.string.solvitec_error_inhibits));
                return;
            }
            SolviTecWrapper.OnCallBackPOST callback = this.request.outer.callback;
            StringBuilder sb = new StringBuilder();
            sb.append(this.request.outer.activity.getString(R.string.solvitec_error_inhibits)).append(" ");
            callback.onCallBackError(sb.append(SolviTecCashmatic.testUtils.getStatusHTTP()).toString());
        }
    }
}
