/*
 * Tells the VneStatusCallable's POST callback, if any, that the connection failed, using the
 * localized not-connection text.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

/**
 * Callback interna: comunicazione tentativo di connessione non riuscito
 */
public final class CloseNotConnectionRunnable implements Runnable {
    public final VneStatusCallable wrapper;

    public CloseNotConnectionRunnable(VneStatusCallable wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void run() {
        SolviTecWrapper.OnCallBackPOST callback = this.wrapper.callback;
        if (callback != null) { // valid callback
            // The message is reported as an error, and no retry is started here.
            callback.onCallBackError(this.wrapper.activity.getString(R.string.solvitec_not_connection));
        }
    }
}
