/*
 * Gives the owner context's values, joined into one string by arrayToString, to the outer
 * errorCallback's response method, but only when that callback is set.
 */
package com.custom.posa.dao.SolviTec;

public final class ArrayResponseNotifier implements Runnable {
    public final ResultContext owner;
    public ArrayResponseNotifier(ResultContext g) { owner = g; }
    public final void run() {
        if( owner.outer.errorCallback!=null ) owner.outer.errorCallback.onCallBackResponse( SolviTecWrapper.arrayToString(owner.values));
    }
}
