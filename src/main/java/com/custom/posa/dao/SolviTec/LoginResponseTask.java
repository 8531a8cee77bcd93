/*
 * Handles a login reply read from SolviTecCashmatic.testUtils. On HTTP 200 it parses the body with
 * Gson and stores the token when the code is "0". In either case it then posts a
 * StatusErrorReporter to the UI thread.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticLoginResponse;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

public final class LoginResponseTask implements Callable {

    public final SolviTecWrapper.CashmaticLoginRequest.LoginContext first;
    /**
     * Integer handed in at construction; the reporter receives it through this task.
     */
    public final int value;

    public LoginResponseTask(SolviTecWrapper.CashmaticLoginRequest.LoginContext lc, int i)
    {
        first=lc;
        value=i;
    }

    @Override
    public Object call()
    {
        boolean hasDataWedge = StaticState.scanning;
        String s = SolviTecCashmatic.testUtils.getMessageResult();

        StaticState.socketCashmatic.printLog("Cashmatic: api/user/Login " + SolviTecCashmatic.testUtils.getStatusHTTP() + " " + SolviTecCashmatic.testUtils.getMessageResult());

        // Any status other than 200 is only logged, and no reporter is posted.
        if (SolviTecCashmatic.testUtils.getStatusHTTP() == 200)
        {
            Gson gson = new Gson();
            CashmaticLoginResponse login_resp = gson.fromJson(SolviTecCashmatic.testUtils.getMessageResult() ,CashmaticLoginResponse.class);

            StaticState.socketCashmatic.setErrroMessage(login_resp.code ,login_resp.message);

            if (login_resp.code.equals("0"))
            {
                StaticState.socketCashmatic.setNewToken("");
                StaticState.socketCashmatic.setToken(login_resp.data.token);
            }
            else
            {
                StaticState.socketCashmatic.printLog("Cashmatic: api/user/Login " + login_resp.code+" "+login_resp.message);
            }

            // Posted after the code check, so it runs for successful and failed logins alike, on
            // the activity's UI thread.
            Runnable runnable = new StatusErrorReporter(this);
            first.outer.activity.runOnUiThread(runnable);
        }

        return null;
    }

}
