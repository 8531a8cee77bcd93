/*
 * Handles a device reply by writing the HTTP status and body of the last request to the log. It
 * then waits one second and sends the StartEmptyCashboxNotes command through the shared socket.
 * The reply to that command goes to EmptyCashboxCallable, which only logs it.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.StaticState;

import java.util.concurrent.Callable;

public final class DelayedEmptyCashboxCallable implements Callable{
    public final TransactionStatusTask owner;
    /**
     * Passed unchanged as the last argument of SendCommand.
     */
    public final String code;
    public DelayedEmptyCashboxCallable(TransactionStatusTask m, String s) {
        owner = m;
        code = s;
    }

    public final Object call() {
        boolean scanning = StaticState.scanning;
        String messageResult = SolviTecCashmatic.testUtils.getMessageResult();
        StaticState.socketCashmatic.printLog("Cashmatic: api/transaction/StartEmptyCashboxNotes "+SolviTecCashmatic.testUtils.getStatusHTTP()+" "+ messageResult);
        // The one-second pause blocks the running thread, and an interrupt only cuts it short, so
        // the command is still sent.
        try { Thread.sleep(1000); } catch (InterruptedException e) {}
        StaticState.socketCashmatic.SendCommand(owner.context.activity, "api/transaction/StartEmptyCashboxNotes", new EmptyCashboxCallable(), null, null, code);
        return null;
    }
}
