/*
 * Handles the reply to a login request by reading the HTTP status and body from
 * SolviTecCashmatic.testUtils. After a successful login it runs the transaction check again for
 * the stored context.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticLoginResponse;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

public final class LoginAndCheckTask implements Callable {

    public final SolviTecWrapper.InsertedUpdateContext context;

    public LoginAndCheckTask(SolviTecWrapper.InsertedUpdateContext iuc)
    {
        context=iuc;
    }

    @Override
    public Object call()
    {
        boolean hasDataWedge = StaticState.scanning;
        String s = SolviTecCashmatic.testUtils.getMessageResult();

        // The raw status and body are logged before any parsing, whatever the outcome.
        StaticState.socketCashmatic.printLog("Cashmatic: api/user/Login " + SolviTecCashmatic.testUtils.getStatusHTTP() + " " + SolviTecCashmatic.testUtils.getMessageResult());

        // Only HTTP 200 is parsed; any other status ends the task after the log line.
        if (SolviTecCashmatic.testUtils.getStatusHTTP() == 200)
        {
            Gson gson = new Gson();
            CashmaticLoginResponse login_resp = gson.fromJson(SolviTecCashmatic.testUtils.getMessageResult() ,CashmaticLoginResponse.class);

            StaticState.socketCashmatic.setErrroMessage(login_resp.code ,login_resp.message);

            // On code "0" the pending new token is cleared and the returned token stored before
            // checktTransaction runs with the context's activity, callback and operation.
            if (login_resp.code.equals("0"))
            {
                StaticState.socketCashmatic.setNewToken("");
                StaticState.socketCashmatic.setToken(login_resp.data.token);
                SolviTecWrapper.checktTransaction(context.activity, context.callback, context.operation);
            }
            else
            {
                StaticState.socketCashmatic.printLog("Cashmatic: api/user/Login " + login_resp.code+" "+login_resp.message);
            }
        }

        return null;
    }

}
