/*
 * Reports the solvitec_not_connection string as an error to the callback held directly in the VNE
 * error context. The task does nothing when that callback is null.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

public final class ConnectionErrorTask implements Runnable {
    public final VneErrorContext namedContext;

    public ConnectionErrorTask(VneErrorContext vneErrorContext) {
        this.namedContext = vneErrorContext;
    }

    @Override
    public final void run() {
        VneErrorContext vneErrorContext = this.namedContext;
        SolviTecWrapper.OnCallBackPOST onCallBackPOST = vneErrorContext.callback;
        if (onCallBackPOST != null) {
            onCallBackPOST.onCallBackError(vneErrorContext.activity.getString(R.string.solvitec_not_connection));
        }
    }
}
