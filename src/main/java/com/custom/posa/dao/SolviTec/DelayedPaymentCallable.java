/*
 * Starts the real VNE payment after a half-second pause, using the activity, payment and callback
 * held in a PaymentStartState.
 */
package com.custom.posa.dao.SolviTec;

import java.util.concurrent.Callable;

/**
 * Avvia il pagamento VNE dopo una breve attesa
 */
public final class DelayedPaymentCallable implements Callable {
    public final SolviTecWrapper.PaymentStartState request;

    public DelayedPaymentCallable(SolviTecWrapper.PaymentStartState request) {
        this.request = request;
    }

    @Override
    public final Object call() throws InterruptedException {
        // The sleep blocks whichever thread runs call. If that thread is interrupted here, the
        // call ends with InterruptedException and startRealPaymentVNE is never reached.
        Thread.sleep(500);
        SolviTecWrapper.startRealPaymentVNE(this.request.activity, this.request.payment, this.request.callback);
        return null;
    }
}
