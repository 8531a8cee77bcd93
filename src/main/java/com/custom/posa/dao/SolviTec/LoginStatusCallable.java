/*
 * Handles a login reply. On HTTP 200 it parses the JSON body, records its code and message, and
 * stores the returned token when the code is "0". Whatever the code, it then posts
 * StatusErrorNotifier to the UI thread. That notifier reports the HTTP status given to the
 * constructor, not the one read here.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticLoginResponse;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

public final class LoginStatusCallable implements Callable {
    public final LoginContext owner;
    /**
     * Status given at construction and read by StatusErrorNotifier; a value of 0 means the error
     * text is shown without a number.
     */
    public final int httpStatus;
    public LoginStatusCallable( LoginContext g, int status) {
        owner = g;
        httpStatus = status;
    }

    public final Object call() {
        boolean scanning = StaticState.scanning;
        SolviTecCashmatic.testUtils.getMessageResult();
        StaticState.socketCashmatic.printLog("Cashmatic: api/user/Login " + SolviTecCashmatic.testUtils.getStatusHTTP() + " " + SolviTecCashmatic.testUtils.getMessageResult());
        if (SolviTecCashmatic.testUtils.getStatusHTTP() == 200) {
            CashmaticLoginResponse response = new Gson().fromJson( SolviTecCashmatic.testUtils.getMessageResult(), CashmaticLoginResponse.class);
            final String code = response.code;
            final String message = response.message;
            StaticState.socketCashmatic.setErrroMessage(code, message);
            if (code.equals("0")) {
                StaticState.socketCashmatic.setNewToken("");
                StaticState.socketCashmatic.setToken(response.data.token);
            } else StaticState.socketCashmatic.printLog("Cashmatic: api/user/Login " + code + " " + message);
            // Posted for both code branches, but only after a 200 reply, since a non-200 reply is
            // only logged.
            owner.outer.activity.runOnUiThread(new StatusErrorNotifier(this));
        }
        return null;
    }

}
