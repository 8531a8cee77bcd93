/*
 * Handles the reply to StopRefill or CancelPayment sent by ActiveTransactionCallable, then
 * completes init by giving that request's initCallback the socket's connection state.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.StaticState;

import java.util.concurrent.Callable;

/**
 * Callback interna: API Cashmatic, risposta a StopRefill / CancelPayment
 */
public final class InitResponseCallable implements Callable {
    public final ActiveTransactionCallable task;

    public InitResponseCallable(ActiveTransactionCallable task) {
        this.task = task;
    }

    @Override
    public final Object call() throws InterruptedException {
        boolean scanning = StaticState.scanning;
        // A 200 reply makes the thread wait 2 seconds before reporting, while any other status
        // reports at once. An interrupt during the wait ends the call with InterruptedException
        // and skips the callback.
        if (SolviTecCashmatic.testUtils.getStatusHTTP() == 200) {
            Thread.sleep(2000);
        }
        if (this.task.request.outer.initCallback != null) {
            // The connection state is read after the wait, so it reflects the socket two seconds
            // later.
            this.task.request.outer.initCallback.onInitResponse(StaticState.socketCashmatic.isConnected());
        }
        return null;
    }
}
