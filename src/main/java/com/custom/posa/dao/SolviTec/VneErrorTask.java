/*
 * Reports a failed VNE response to the VNE error context's own callback. The text comes from
 * SolviTecWrapper.GetVNEErrorString with the context's activity and the response's mess and
 * operation, and nothing happens without a callback.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.dao.SolviTec.VNE.VNEResponseStd;

public final class VneErrorTask implements Runnable {
    public final VneErrorContext namedContext;
    public final VNEResponseStd namedResponse;

    public VneErrorTask(VneErrorContext vneErrorContext, VNEResponseStd vNEResponseStd) {
        this.namedContext = vneErrorContext;
        this.namedResponse = vNEResponseStd;
    }

    @Override
    public final void run() {
        VneErrorContext vneErrorContext = this.namedContext;
        SolviTecWrapper.OnCallBackPOST onCallBackPOST = vneErrorContext.callback;
        if (onCallBackPOST != null) {
            onCallBackPOST.onCallBackError(SolviTecWrapper.GetVNEErrorString(vneErrorContext.activity, this.namedResponse.mess, this.namedResponse.operation));
        }
    }
}
