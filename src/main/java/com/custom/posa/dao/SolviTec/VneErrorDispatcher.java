/*
 * Reports a failed VNE withdrawal response to the withdrawal context's callback. The text comes
 * from SolviTecWrapper.GetVNEErrorString using that context's activity and the response's mess and
 * operation, and nothing is sent without a callback.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.dao.SolviTec.VNE.VNEResponseStd;

public final class VneErrorDispatcher implements Runnable {
    public final VneWithdrawalContext namedContext;
    public final VNEResponseStd namedResponse;

    public VneErrorDispatcher(VneWithdrawalContext vneWithdrawalContext, VNEResponseStd vNEResponseStd) {
        this.namedContext = vneWithdrawalContext;
        this.namedResponse = vNEResponseStd;
    }

    @Override
    public final void run() {
        VneWithdrawalContext vneWithdrawalContext = this.namedContext;
        SolviTecWrapper.OnCallBackPOST onCallBackPOST = vneWithdrawalContext.callback;
        if (onCallBackPOST != null) {
            onCallBackPOST.onCallBackError(SolviTecWrapper.GetVNEErrorString(vneWithdrawalContext.activity, this.namedResponse.mess, this.namedResponse.operation));
        }
    }
}
