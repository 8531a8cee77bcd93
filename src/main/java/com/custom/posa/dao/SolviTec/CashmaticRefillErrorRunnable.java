/*
 * Turns a CashmaticResponse into an error text and hands it to the POST callback of the
 * LoginContext's outer wrapper. Nothing is sent when that callback is null.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticResponse;

/**
 * Callback interna: segnalazione errore Cashmatic
 */
public final class CashmaticRefillErrorRunnable implements Runnable {
    /**
     * Supplies, through outer, both the activity for the localized title and the callback.
     */
    public final SolviTecWrapper.LoginContext request;
    public final CashmaticResponse response;

    public CashmaticRefillErrorRunnable(SolviTecWrapper.LoginContext request, CashmaticResponse response) {
        this.request = request;
        this.response = response;
    }

    @Override
    public final void run() {
        SolviTecWrapper.OnCallBackPOST callback = this.request.outer.callback;
        if (callback != null) { // valid callback
            StringBuilder sb = new StringBuilder();
            sb.append(this.request.outer.activity.getString(R.string.solvitec_error)).append(":\n");
            // Example: message "Busy" with code "5" gives the localized title, ":\n", then "Busy
            // (codice 5)".
            callback.onCallBackError(sb.append(this.response.message).append(" (codice ").append(this.response.code).append(")").toString());
        }
    }
}
