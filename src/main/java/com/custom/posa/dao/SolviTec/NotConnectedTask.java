/*
 * Reports the solvitec_not_connection string to the callback held directly in the VNE withdrawal
 * context. It sends nothing when that callback is null.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

public final class NotConnectedTask implements Runnable {
    public final VneWithdrawalContext namedContext;

    public NotConnectedTask(VneWithdrawalContext vneWithdrawalContext) {
        this.namedContext = vneWithdrawalContext;
    }

    @Override
    public final void run() {
        VneWithdrawalContext vneWithdrawalContext = this.namedContext;
        SolviTecWrapper.OnCallBackPOST onCallBackPOST = vneWithdrawalContext.callback;
        if (onCallBackPOST != null) {
            onCallBackPOST.onCallBackError(vneWithdrawalContext.activity.getString(R.string.solvitec_not_connection));
        }
    }
}
