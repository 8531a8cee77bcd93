/*
 * Reports a failed VNE response to the init context's outer callback. The text comes from
 * SolviTecWrapper.GetVNEErrorString, built from the response's mess and operation fields, and
 * nothing is sent without a callback.
 */
package com.custom.posa.dao.SolviTec;

import android.app.Activity;

import com.custom.posa.dao.SolviTec.VNE.VNEResponseStd;

public final class VneErrorCallback implements Runnable {
    public final InitContext namedContext;
    public final VNEResponseStd namedResponse;

    public VneErrorCallback(InitContext initContext, VNEResponseStd vNEResponseStd) {
        this.namedContext = initContext;
        this.namedResponse = vNEResponseStd;
    }

    @Override
    public final void run() {
        InitContext initContext = this.namedContext;
        SolviTecWrapper.OnCallBackPOST onCallBackPOST = initContext.outer.callback;
        if (onCallBackPOST != null) {
            Activity activity = initContext.outer.activity;
            onCallBackPOST.onCallBackError(SolviTecWrapper.GetVNEErrorString(activity, this.namedResponse.mess, this.namedResponse.operation));
        }
    }
}
