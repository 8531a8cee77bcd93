/*
 * Processes a login reply taken from SolviTecCashmatic.testUtils for a login-check context; on
 * success it saves the new session token and then checks the transaction again.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticLoginResponse;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

public final class LoginCheckTask implements Callable {

    public final SolviTecWrapper.LoginCheckContext outer;

    public LoginCheckTask(SolviTecWrapper.LoginCheckContext context)
    {
        outer=context;
    }

    @Override
    public Object call()
    {
        boolean hasDataWedge = StaticState.scanning;
        String s = SolviTecCashmatic.testUtils.getMessageResult();

        // Status and body go to the log first, whatever the outcome.
        StaticState.socketCashmatic.printLog("Cashmatic: api/user/Login " + SolviTecCashmatic.testUtils.getStatusHTTP() + " " + SolviTecCashmatic.testUtils.getMessageResult());

        // Non-200 replies are only logged; call always returns null.
        if (SolviTecCashmatic.testUtils.getStatusHTTP() == 200)
        {
            Gson gson = new Gson();
            CashmaticLoginResponse login_resp = gson.fromJson(SolviTecCashmatic.testUtils.getMessageResult() ,CashmaticLoginResponse.class);

            // The code and message are passed to setErrroMessage for successful and failed logins
            // alike.
            StaticState.socketCashmatic.setErrroMessage(login_resp.code ,login_resp.message);

            // Only code "0" stores the token and calls checktTransaction; any other code is just
            // logged.
            if (login_resp.code.equals("0"))
            {
                StaticState.socketCashmatic.setNewToken("");
                StaticState.socketCashmatic.setToken(login_resp.data.token);
                SolviTecWrapper.checktTransaction(outer.activity, outer.callback, outer.operation);
            }
            else
            {
                StaticState.socketCashmatic.printLog("Cashmatic: api/user/Login " + login_resp.code+" "+login_resp.message);
            }
        }

        return null;
    }

}
