/*
 * Reports on the UI thread that the Cashmatic device is inhibited, adding the last HTTP status
 * when there is one. The activity and callback come from the ErrorCallbackHolder's outer wrapper.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;
import com.custom.posa.StaticState;

/**
 * Callback interna: segnalazione dispositivo inibito con stato HTTP Cashmatic
 */
public final class InhibitsStatusRunnable implements Runnable {
    public final SolviTecWrapper.ErrorCallbackHolder handler;

    public InhibitsStatusRunnable(SolviTecWrapper.ErrorCallbackHolder handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        boolean scanning;
        // Every step is inside this check, so with no callback the runnable does nothing.
        if (this.handler.outer.callback != null) { // valid callback
        	scanning = StaticState.scanning;
        	// The status is read from the shared testUtils when run executes, not when the
        	// runnable was posted. Status 0 gets the bare text; 503, for example, gives the text,
        	// a space and "503".
        	if (SolviTecCashmatic.testUtils.getStatusHTTP() == 0) {
        	    this.handler.outer.callback.onCallBackError(this.handler.outer.activity.getString(R.string.solvitec_error_inhibits));
                return;
            }
            SolviTecWrapper.OnCallBackPOST callback = this.handler.outer.callback;
            StringBuilder sb = new StringBuilder();
            sb.append(this.handler.outer.activity.getString(R.string.solvitec_error_inhibits)).append(" ");
            callback.onCallBackError(sb.append(SolviTecCashmatic.testUtils.getStatusHTTP()).toString());
        }
    }
}
