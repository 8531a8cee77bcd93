/*
 * Handles a Cashmatic api/user/Login reply from SolviTecCashmatic.testUtils. It logs the status
 * and body and, only on HTTP 200, parses the JSON with Gson and stores the code and message on the
 * shared socketCashmatic. It swaps in the returned token on code "0", and call always returns
 * null.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticLoginResponse;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

import unnamed.StringBuilderFactory;

public final class SatisResponseCallback implements Callable {
    public SatisResponseCallback() {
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
                // The new token is cleared first and the parsed data.token is then set. Any code
                // other than "0" is only logged.
                StaticState.socketCashmatic.setNewToken("");
                StaticState.socketCashmatic.setToken(cashmaticLoginResponse.data.token);
            } else {
                StaticState.socketCashmatic.printLog("Cashmatic: api/user/Login " + code + " " + message);
            }
        }
        return null;
    }
}
