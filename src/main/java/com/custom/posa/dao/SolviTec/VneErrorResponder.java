/*
 * Reports a failed VNE response to the callback kept in a ConnectionCallbackHolder. The message is
 * made by SolviTecWrapper.GetVNEErrorString from the holder's activity and the response's mess and
 * operation, and the task does nothing when the callback is null.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.dao.SolviTec.VNE.VNEResponseStd;

public final class VneErrorResponder implements Runnable {
    public final ConnectionCallbackHolder namedHolder;
    public final VNEResponseStd namedResponse;

    public VneErrorResponder(ConnectionCallbackHolder connectionCallbackHolder, VNEResponseStd vNEResponseStd) {
        this.namedHolder = connectionCallbackHolder;
        this.namedResponse = vNEResponseStd;
    }

    @Override
    public final void run() {
        ConnectionCallbackHolder connectionCallbackHolder = this.namedHolder;
        SolviTecWrapper.OnCallBackPOST onCallBackPOST = connectionCallbackHolder.callback;
        if (onCallBackPOST != null) {
            onCallBackPOST.onCallBackError(SolviTecWrapper.GetVNEErrorString(connectionCallbackHolder.activity, this.namedResponse.mess, this.namedResponse.operation));
        }
    }
}
