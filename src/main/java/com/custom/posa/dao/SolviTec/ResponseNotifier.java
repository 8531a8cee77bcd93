/*
 * Signals a plain success response to an InitContext's outer callback, if one is set.
 */
package com.custom.posa.dao.SolviTec;

public final class ResponseNotifier implements Runnable {
    public final InitContext owner;
    public ResponseNotifier(InitContext a) { owner = a; }
    public final void run() { if( owner.outer.callback!=null ) owner.outer.callback.onCallBackResponse(); }
}
