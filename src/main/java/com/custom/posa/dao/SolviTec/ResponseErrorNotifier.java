/*
 * Reports an error reply to the outer callback, when set: the solvitec_error text, a colon and a
 * newline, then the reply's message and its code in the form " (codice N)".
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticResponse;

public final class ResponseErrorNotifier implements Runnable {
    public final RequestContext owner;
    public final CashmaticResponse response;

    public ResponseErrorNotifier(RequestContext h, CashmaticResponse response) {
        owner = h;
        this.response = response;
    }
    public final void run() {
        if( owner.outer.callback!=null ) owner.outer.callback.onCallBackError(owner.outer.activity.getString(R.string.solvitec_error)+":\n"+ response.message +" (codice "+response.code+")");
    }
}
