/*
 * Sends the ConnectionContext's callback, when set, an amount update made by
 * integerToRelativeDouble from 0 with 2 as its second argument.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.utils.Converti;

public final class ZeroUpdateNotifier implements Runnable {
    public final ConnectionContext owner;
    public ZeroUpdateNotifier(ConnectionContext f) { owner = f; }
    public final void run() { if( owner.callback!=null ) owner.callback.onCallBackResponseUpdate( Converti.integerToRelativeDouble(0, 2)); }
}
