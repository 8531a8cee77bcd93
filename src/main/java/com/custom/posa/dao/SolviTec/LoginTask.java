/*
 * Processes a Cashmatic api/user/Login reply held in SolviTecCashmatic.testUtils and logs its HTTP
 * status and body. Only on status 200 does it parse the JSON with Gson, record the code and
 * message on the shared socketCashmatic, and, on code "0", replace the token. It posts nothing to
 * the UI thread.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticLoginResponse;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

import unnamed.StringBuilderFactory;

public final class LoginTask implements Callable {
    public LoginTask() {
    }

    @Override
    public final Object call() {
        boolean scanning = StaticState.scanning;
        String messageResult = SolviTecCashmatic.testUtils.getMessageResult();
        StaticState.socketCashmatic.printLog(StringBuilderFactory.create("Cashmatic: api/user/Login ").append(SolviTecCashmatic.testUtils.getStatusHTTP()).append(" ").append(messageResult).toString());
        if (SolviTecCashmatic.testUtils.getStatusHTTP() == 200) {
            CashmaticLoginResponse cashmaticLoginResponse = new Gson().fromJson(SolviTecCashmatic.testUtils.getMessageResult(), CashmaticLoginResponse.class);
            String code = cashmaticLoginResponse.code;
            String message = cashmaticLoginResponse.message;
            StaticState.socketCashmatic.setErrroMessage(code, message);
            if (code.equals("0")) {
                // The new token is cleared before the token from data.token is stored. A code
                // other than "0" is only logged here.
                StaticState.socketCashmatic.setNewToken("");
                StaticState.socketCashmatic.setToken(cashmaticLoginResponse.data.token);
            } else {
                StaticState.socketCashmatic.printLog("Cashmatic: api/user/Login " + code + " " + message);
            }
        }
        return null;
    }
}
