/*
 * Reports the solvitec_not_connection string as an error to the callback held in the wrapper's
 * NotConnectedContext, using that context's activity for the text. It does nothing when the
 * callback is null.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.dao.SolviTec.SolviTecWrapper.NotConnectedContext;
import com.custom.posa.R;

public final class NotConnectedCallback implements Runnable {
    public final NotConnectedContext namedContext;

    public NotConnectedCallback(NotConnectedContext notConnectedContext) {
        this.namedContext = notConnectedContext;
    }

    @Override
    public final void run() {
        NotConnectedContext notConnectedContext = this.namedContext;
        SolviTecWrapper.OnCallBackPOST onCallBackPOST = notConnectedContext.callback;
        if (onCallBackPOST != null) {
            onCallBackPOST.onCallBackError(notConnectedContext.activity.getString(R.string.solvitec_not_connection));
        }
    }
}
