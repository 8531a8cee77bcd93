/*
 * Reports a payment start that could not connect: when run, it sends the activity's not-connected
 * message to the request's error callback, doing nothing if no callback is set.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

/**
 * Callback interna
 */
public final class PaymentStartNotConnectionRunnable implements Runnable {
    /**
     * Supplies both the activity used for the message text and the callback to notify.
     */
    public final SolviTecWrapper.PaymentStartState request;

    public PaymentStartNotConnectionRunnable(SolviTecWrapper.PaymentStartState request) {
        this.request = request;
    }

    @Override
    public final void run() {
        SolviTecWrapper.OnCallBackPOST callback = this.request.callback;
        if (callback != null) { // valid callback
            callback.onCallBackError(this.request.activity.getString(R.string.solvitec_not_connection));
        }
    }
}
