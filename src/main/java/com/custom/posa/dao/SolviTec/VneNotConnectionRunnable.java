/*
 * Tells the POST callback of the VneEmptyCallable's request, if set, that the emptyVNE call failed
 * to connect, using the localized not-connection text.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

/**
 * Callback interna: comunicazione tentativo di connessione non riuscito
 */
public final class VneNotConnectionRunnable implements Runnable {
    public final VneEmptyCallable task;

    public VneNotConnectionRunnable(VneEmptyCallable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        SolviTecWrapper.OnCallBackPOST callback = this.task.request.callback;
        if (callback != null) { // valid callback
            callback.onCallBackError(this.task.request.activity.getString(R.string.solvitec_not_connection));
        }
    }
}
