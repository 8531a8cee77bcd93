/*
 * Delivers, on the UI thread, a Cashmatic rejection of the StartPayment that was resent after
 * login. The activity and callback are reached through the StartPaymentRetryCallable, its
 * LoginCallable, and that callable's handler.outer.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticResponse;

/**
 * Callback interna: errore Cashmatic sul StartPayment ripetuto
 */
public final class CashmaticErrorRunnable implements Runnable {
    public final StartPaymentRetryCallable task;
    /**
     * The parsed reply whose message and code form the error text.
     */
    public final CashmaticResponse response;

    public CashmaticErrorRunnable(StartPaymentRetryCallable task, CashmaticResponse response) {
        this.task = task;
        this.response = response;
    }

    @Override
    public final void run() {
        SolviTecWrapper.OnCallBackPOST callback = this.task.task.handler.outer.callback;
        if (callback != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.task.task.handler.outer.activity.getString(R.string.solvitec_error)).append(":\n");
            // Example: message "Busy" with code "5" gives the localized title, ":\n", then "Busy
            // (codice 5)".
            callback.onCallBackError(sb.append(this.response.message).append(" (codice ").append(this.response.code).append(")").toString());
        }
    }
}
