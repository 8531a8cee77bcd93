/*
 * Tells the PollingState's POST callback, if set, that the connection failed, using the localized
 * not-connection text.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

/**
 * Callback interna: comunicazione tentativo di connessione non riuscito
 */
public final class RetryNotConnectionRunnable implements Runnable {
    public final SolviTecWrapper.PollingState request;

    public RetryNotConnectionRunnable(SolviTecWrapper.PollingState request) {
        this.request = request;
    }

    @Override
    public final void run() {
        SolviTecWrapper.OnCallBackPOST callback = this.request.callback;
        if (callback != null) { // valid callback
            // The failure is reported as an error, and nothing here retries the call.
            callback.onCallBackError(this.request.activity.getString(R.string.solvitec_not_connection));
        }
    }
}
