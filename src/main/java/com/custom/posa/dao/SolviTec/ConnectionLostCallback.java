/*
 * Reports the solvitec_not_connection string as an error through the init context's outer callback
 * and activity. The task does nothing when no callback is set.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

public final class ConnectionLostCallback implements Runnable {
    public final InitContext namedContext;

    public ConnectionLostCallback(InitContext initContext) {
        this.namedContext = initContext;
    }

    @Override
    public final void run() {
        InitContext initContext = this.namedContext;
        SolviTecWrapper.OnCallBackPOST onCallBackPOST = initContext.outer.callback;
        if (onCallBackPOST != null) {
            onCallBackPOST.onCallBackError(initContext.outer.activity.getString(R.string.solvitec_not_connection));
        }
    }
}
