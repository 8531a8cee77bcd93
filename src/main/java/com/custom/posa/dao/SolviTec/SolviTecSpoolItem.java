/*
 * Holds an Activity together with five listener callbacks, three of one message type, one error
 * and one generic, so they travel as a single object.
 */
package com.custom.posa.dao.SolviTec;

import android.app.Activity;

public class SolviTecSpoolItem
{
    public SolviTecChsClient.OnMessageReceived listenerEventAsync;
    public SolviTecChsClient.OnMessageReceived listenerDebugEvent;
    public SolviTecWrapper.OnError listenerError;
    public SolviTecChsClient.OnMessageReceived listenerAfterCash;
    public SolviTecWrapper.OnGenericEvent listenerGeneric;
    public Activity act;

    /**
     * Stores each argument as given without null checks, so any field may hold null.
     */
    public SolviTecSpoolItem(Activity act_, SolviTecChsClient.OnMessageReceived lea, SolviTecChsClient.OnMessageReceived lde,
                               SolviTecWrapper.OnError le, SolviTecChsClient.OnMessageReceived la, SolviTecWrapper.OnGenericEvent lg)
    {
        this.act = act_;
        this.listenerEventAsync = lea;
        this.listenerDebugEvent = lde;
        this.listenerError = le;
        this.listenerAfterCash = la;
        this.listenerGeneric = lg;
    }
}
