/*
 * Sends the localized operation-completed text to the PollingState's POST callback, if set, as an
 * info message rather than an error.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

/**
 * Callback interna: segnalazione operazione avvenuta correttamente
 */
public final class OperationOkRunnable implements Runnable {
    public final SolviTecWrapper.PollingState request;

    public OperationOkRunnable(SolviTecWrapper.PollingState request) {
        this.request = request;
    }

    @Override
    public final void run() {
        SolviTecWrapper.OnCallBackPOST callback = request.callback;
        if (callback != null) { // valid callback
            // onCallBackInfoMessage is used, so this success does not go through the error path.
            callback.onCallBackInfoMessage(request.activity.getString(R.string.solvitec_end_operation_ok));
        }
    }
}
