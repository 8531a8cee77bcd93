/*
 * Handles the Cashmatic reply to the StartPayment that LoginCallable resends after a successful
 * login. It logs amount, status and body, and on HTTP 200 records the response code and message on
 * the socket. Code "0" hands off to SolviTecWrapper.checktTransaction with "payment", while any
 * other code reaches the callback through CashmaticErrorRunnable. A non-200 reply is logged and
 * reported through RetryInhibitsRunnable.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticResponse;

import java.util.concurrent.Callable;

import unnamed.ReceiptLineUtils;
import unnamed.StringBuilderFactory;

/**
 * Callback interna: API Cashmatic, risposta a StartPayment eseguito dopo login
 */
public final class StartPaymentRetryCallable implements Callable {
    /**
     * The login step that started this retry; its handler supplies the request amount, activity
     * and callback.
     */
    public final LoginCallable task;

    public StartPaymentRetryCallable(LoginCallable task) {
        this.task = task;
    }

    @Override
    public final Object call() {
        boolean scanning = StaticState.scanning;
        String messageResult = SolviTecCashmatic.testUtils.getMessageResult();
        StringBuilder sb = new StringBuilder();
        sb.append("Cashmatic retry api/transaction/StartPayment ");
        // Example log: "Cashmatic retry api/transaction/StartPayment amount 1500 http 200 "
        // followed by the body.
        sb.append("amount ").append(this.task.handler.request.amount).append(" ");
        sb.append("http ").append(SolviTecCashmatic.testUtils.getStatusHTTP()).append(" ");
        sb.append(messageResult);
        StaticState.socketCashmatic.printLog(sb.toString());
        if (SolviTecCashmatic.testUtils.getStatusHTTP() == 200) {
            CashmaticResponse response = ReceiptLineUtils.parseJsonGson(messageResult, CashmaticResponse.class);
            // The code and message are recorded before the branch, so they are kept whether the
            // payment is accepted or rejected.
            StaticState.socketCashmatic.setErrroMessage(response.code, response.message);
            if (response.code.equals("0")) {
                // Code "0" means the payment was accepted, and the transaction is then followed
                // with the same activity and callback.
                SolviTecWrapper.checktTransaction(this.task.handler.outer.activity, this.task.handler.outer.callback, "payment");
            } else {
                StringBuilder rejectLog = new StringBuilder();
                rejectLog.append("Cashmatic api/transaction/StartPayment reject operation ").append(response.code);
                StaticState.socketCashmatic.printLog(rejectLog.toString());
                // A rejection is reported on the UI thread, with the response's message and code
                // carried in the runnable.
                this.task.handler.outer.activity.runOnUiThread(new CashmaticErrorRunnable(this, response));
            }
        } else {
            SolviTecCashmatic solviTecCashmatic = StaticState.socketCashmatic;
            StringBuilder retryLog = new StringBuilder();
            retryLog.append("Cashmatic: retry api/transaction/StartPayment ");
            // appendStatusAndLog adds the status to retryLog and writes the log through the
            // socket.
            StringBuilderFactory.appendStatusAndLog(SolviTecCashmatic.testUtils, retryLog, solviTecCashmatic);
            // RetryInhibitsRunnable reads the HTTP status again on the UI thread to build its
            // message.
            this.task.handler.outer.activity.runOnUiThread(new RetryInhibitsRunnable(this));
        }
        return null;
    }
}
