/*
 * Makes the same inhibits error report as for requests, but reaches it through a login context:
 * the outer callback, when set, gets the text and the current HTTP status.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;
import com.custom.posa.StaticState;

public final class InhibitsErrorNotifier implements Runnable {
    public final LoginContext owner;
    public InhibitsErrorNotifier(LoginContext g) { owner = g; }
    public final void run() {
        if( owner.outer.callback != null ) {
            boolean scanning = StaticState.scanning;
            // A status of 0 leaves the text alone, while 500, for example, is appended after a
            // space.
            if( SolviTecCashmatic.testUtils.getStatusHTTP()==0 ) owner.outer.callback.onCallBackError( owner.outer.activity.getString(R.string.solvitec_error_inhibits));
            else owner.outer.callback.onCallBackError( owner.outer.activity.getString(R.string.solvitec_error_inhibits)+" "+ SolviTecCashmatic.testUtils.getStatusHTTP());
        }
    }
}
