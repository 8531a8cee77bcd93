/*
 * On the UI thread, tells an InitState's callback, when set, that there is no connection, using
 * the solvitec_not_connection string.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.dao.SolviTec.SolviTecWrapper.InitState;
import com.custom.posa.R;

public final class NoConnectionNotifier implements Runnable {
    public final InitState owner;
    public NoConnectionNotifier( InitState d) { owner = d; }
    public final void run() {
        if( owner.callback!=null ) owner.callback.onCallBackError(owner.activity.getString(R.string.solvitec_not_connection));
    }
}
