/*
 * Shows a VNE error from a standard response to the VneStatusCallable's POST callback on the UI
 * thread. The text comes from GetVNEErrorString applied to the response's mess and operation.
 */
package com.custom.posa.dao.SolviTec;

import android.app.Activity;

import com.custom.posa.dao.SolviTec.VNE.VNEResponseStd;

/**
 * Callback interna: segnalazione errore VNE
 */
public final class VneErrorRunnable implements Runnable {
    public final VneStatusCallable wrapper;
    /**
     * Parsed VNE reply; only mess and operation are read.
     */
    public final VNEResponseStd response;

    public VneErrorRunnable(VneStatusCallable wrapper, VNEResponseStd response) {
        this.wrapper = wrapper;
        this.response = response;
    }

    @Override
    public final void run() {
        SolviTecWrapper.OnCallBackPOST callback = this.wrapper.callback;
        if (callback != null) { // valid callback
            Activity activity = this.wrapper.activity;
            VNEResponseStd responseStd = this.response;
            // The activity is passed so GetVNEErrorString can build the text from its resources.
            callback.onCallBackError(SolviTecWrapper.GetVNEErrorString(activity, responseStd.mess, responseStd.operation));
        }
    }
}
