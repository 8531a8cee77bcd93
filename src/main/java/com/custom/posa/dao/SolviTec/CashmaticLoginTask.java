/*
 * Handles the reply to a Cashmatic api/user/Login request held in SolviTecCashmatic.testUtils and
 * logs its status and body. On HTTP 200 it parses the JSON with Gson, stores the code and message
 * on the shared socketCashmatic, and installs the token when the code is "0". It then posts a
 * LoginResultTask that reports to the outer callback using the int given at construction.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticLoginResponse;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

import unnamed.StringBuilderFactory;

public final class CashmaticLoginTask implements Callable {
    public final CashmaticLoginContext namedContext;
    /**
     * Handed on to LoginResultTask, which appends it after the inhibits error label unless it is
     * 0.
     */
    public final int response;

    public CashmaticLoginTask(CashmaticLoginContext cashmaticLoginContext, int n) {
        this.namedContext = cashmaticLoginContext;
        this.response = n;
    }

    @Override
    public final Object call() {
        boolean scanning = StaticState.scanning;
        SolviTecCashmatic.testUtils.getMessageResult();
        SolviTecCashmatic socketCashmatic = StaticState.socketCashmatic;
        StringBuilder stringBuilder = StringBuilderFactory.create("Cashmatic: api/user/Login ");
        StringBuilderFactory.appendStatusAndLog(SolviTecCashmatic.testUtils, stringBuilder, socketCashmatic);
        // A non-200 status skips both the parsing and the UI-thread report, and call returns null
        // either way.
        if (SolviTecCashmatic.testUtils.getStatusHTTP() == 200) {
            CashmaticLoginResponse cashmaticLoginResponse = new Gson().fromJson(SolviTecCashmatic.testUtils.getMessageResult(), CashmaticLoginResponse.class);
            String code = cashmaticLoginResponse.code;
            String message = cashmaticLoginResponse.message;
            StaticState.socketCashmatic.setErrroMessage(code, message);
            // On code "0" the new token is cleared before the returned data.token is set. Any
            // other code is logged together with its message.
            if (code.equals("0")) {
                StaticState.socketCashmatic.setNewToken("");
                StaticState.socketCashmatic.setToken(cashmaticLoginResponse.data.token);
            } else {
                StaticState.socketCashmatic.printLog("Cashmatic: api/user/Login " + code + " " + message);
            }
            this.namedContext.outer.activity.runOnUiThread(new LoginResultTask(this));
        }
        return null;
    }
}
