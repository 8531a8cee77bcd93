/*
 * Shows a VNE error from a standard response to the PollingState's POST callback on the UI thread.
 * The text comes from GetVNEErrorString applied to the response's mess and operation.
 */
package com.custom.posa.dao.SolviTec;

import android.app.Activity;

import com.custom.posa.dao.SolviTec.VNE.VNEResponseStd;

/**
 * Callback interna: segnalazione errore VNE
 */
public final class VneErrorResponseRunnable implements Runnable {
    public final SolviTecWrapper.PollingState request;
    /**
     * Parsed VNE reply; only mess and operation are read.
     */
    public final VNEResponseStd response;

    public VneErrorResponseRunnable(SolviTecWrapper.PollingState request, VNEResponseStd response) {
        this.request = request;
        this.response = response;
    }

    @Override
    public final void run() {
        SolviTecWrapper.OnCallBackPOST callback = this.request.callback;
        if (callback != null) { // valid callback
            Activity activity = this.request.activity;
            VNEResponseStd responseStd = this.response;
            // The activity is passed so GetVNEErrorString can build the text from its resources.
            callback.onCallBackError(SolviTecWrapper.GetVNEErrorString(activity, responseStd.mess, responseStd.operation));
        }
    }
}
