/*
 * Makes the same no-connection report as NoConnectionNotifier, but takes the callback and activity
 * from a ConnectionContext and does nothing when the callback is null.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

public final class NoConnectionReporter implements Runnable {
    public final ConnectionContext owner;
    public NoConnectionReporter(ConnectionContext f) { owner = f; }
    public final void run() {
        if( owner.callback != null ) owner.callback.onCallBackError(owner.activity.getString(R.string.solvitec_not_connection));
    }
}
