/*
 * Reports an error for a request context to the outer callback, when one is set, using the
 * inhibits error text plus the HTTP status read from testUtils.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;
import com.custom.posa.StaticState;

public final class HttpStatusErrorNotifier implements Runnable {
    public final RequestContext owner;
    public HttpStatusErrorNotifier(RequestContext h) { owner = h; }
    public final void run() {
        if( owner.outer.callback!=null ) {
            boolean scanning = StaticState.scanning;
            // A status of 0 gets the bare text, while any other status, say 404, gets the text
            // followed by a space and 404.
            if( SolviTecCashmatic.testUtils.getStatusHTTP()==0 ) owner.outer.callback.onCallBackError( owner.outer.activity.getString(R.string.solvitec_error_inhibits));
            else owner.outer.callback.onCallBackError( owner.outer.activity.getString(R.string.solvitec_error_inhibits)+" "+ SolviTecCashmatic.testUtils.getStatusHTTP());
        }
    }
}
