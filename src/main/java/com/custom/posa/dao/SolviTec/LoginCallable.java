/*
 * Handles the Cashmatic reply to api/user/Login. On HTTP 200 it parses a CashmaticLoginResponse
 * and records its code and message on the shared socket. Code "0" installs the returned token and
 * resends the handler's StartPayment request, and StartPaymentRetryCallable handles that reply.
 * Any other code is logged and reported on the UI thread by LoginErrorRunnable.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticLoginResponse;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

/**
 * Callback interna: API Cashmatic, risposta a api/user/Login;
 * se il login riesce ripete StartPayment
 */
public final class LoginCallable implements Callable {
    /**
     * Holds the original StartPayment request and, through outer, the activity and callback used
     * on both the retry path and the error path.
     */
    public final SolviTecWrapper.ErrorCallbackHolder handler;
    /**
     * HTTP status given by the caller, which LoginErrorRunnable appends to its message; 0 means no
     * number is shown.
     */
    public final int status;

    public LoginCallable(SolviTecWrapper.ErrorCallbackHolder handler, int status) {
        this.handler = handler;
        this.status = status;
    }

    @Override
    public final Object call() {
        Gson gson;
        String json;
        boolean scanning = StaticState.scanning;
        String messageResult = SolviTecCashmatic.testUtils.getMessageResult();
        StringBuilder sb = new StringBuilder();
        sb.append("Cashmatic: api/user/Login ");
        sb.append(SolviTecCashmatic.testUtils.getStatusHTTP()).append(" ");
        sb.append(messageResult);
        StaticState.socketCashmatic.printLog(sb.toString());
        // A non-200 login reply ends here without a retry and without any callback.
        if (SolviTecCashmatic.testUtils.getStatusHTTP() == 200) {
            CashmaticLoginResponse loginResponse = new Gson().fromJson(SolviTecCashmatic.testUtils.getMessageResult(), CashmaticLoginResponse.class);
            String code = loginResponse.code;
            String message = loginResponse.message;
            // The code and message are recorded on the socket before branching, so they are kept
            // on success and on failure alike.
            StaticState.socketCashmatic.setErrroMessage(code, message);
            if (code.equals("0")) {
                StaticState.socketCashmatic.setNewToken("");
                StaticState.socketCashmatic.setToken(loginResponse.data.token);
                gson = new Gson();
                // Serializes handler.request, the same object whose amount
                // StartPaymentRetryCallable logs, so the resent StartPayment carries its fields.
                json = gson.toJson(this.handler.request);
                StaticState.socketCashmatic.printLog("Cashmatic retry api/transaction/StartPayment");
                // Passing this lets the retry reach handler.request and handler.outer.
                StaticState.socketCashmatic.SendCommand(this.handler.outer.activity, "api/transaction/StartPayment", new StartPaymentRetryCallable(this), null, null, json);
            } else {
                // Example: code "3" with message "wrong password" logs "Cashmatic: api/user/Login
                // 3 wrong password".
                StaticState.socketCashmatic.printLog("Cashmatic: api/user/Login " + code + " " + message);
                // The callback is invoked on the activity's UI thread through runOnUiThread.
                this.handler.outer.activity.runOnUiThread(new LoginErrorRunnable(this));
            }
        }
        return null;
    }
}
