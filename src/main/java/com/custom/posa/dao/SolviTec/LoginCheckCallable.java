/*
 * Handles the reply to a login made while checking a transaction. On HTTP 200 it parses the JSON
 * body with Gson and records the reply's code and message. When the code is "0", it clears the
 * pending new token, stores the received one, and runs checktTransaction again with the task
 * context's activity, callback and operation. Any other status, or a non-zero code, ends the chain
 * after a log line and returns null.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticLoginResponse;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

/**
 * Logs in again before checking a transaction, using the context's activity, callback and
 * operation.
 */
public final class LoginCheckCallable implements Callable {
    public final TransactionStatusTask owner;

    public LoginCheckCallable(TransactionStatusTask m) {
        owner = m;
    }

    public final Object call() {
        boolean scanning = StaticState.scanning;
        SolviTecCashmatic.testUtils.getMessageResult();
        StaticState.socketCashmatic.printLog("Cashmatic: api/user/Login " + SolviTecCashmatic.testUtils.getStatusHTTP() + " " + SolviTecCashmatic.testUtils.getMessageResult());
        // Only a 200 reply is parsed, and any other status has already been logged just above.
        if (SolviTecCashmatic.testUtils.getStatusHTTP() == 200) {
            final CashmaticLoginResponse response = new Gson().fromJson( SolviTecCashmatic.testUtils.getMessageResult(), CashmaticLoginResponse.class);
            final String code = response.code;
            final String message = response.message;
            StaticState.socketCashmatic.setErrroMessage(code, message);
            if (code.equals("0")) {
                StaticState.socketCashmatic.setNewToken("");
                StaticState.socketCashmatic.setToken(response.data.token);
                // Calls the check again with the token that was just stored, so it runs only after
                // a login that succeeded.
                SolviTecWrapper.checktTransaction(owner.context.activity, owner.context.callback, owner.context.operation);
            } else StaticState.socketCashmatic.printLog("Cashmatic: api/user/Login " + code + " " + message);
        }
        return null;
    }

}
