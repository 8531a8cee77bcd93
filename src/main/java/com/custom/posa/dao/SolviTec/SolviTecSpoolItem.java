package com.custom.posa.dao.SolviTec;

import android.app.Activity;

public class SolviTecSpoolItem
{
    public SolviTecUtils2.OnMessageReceived listenerEventAsync;
    public SolviTecUtils2.OnMessageReceived listenerDebugEvent;
    public SolviTecWrapper.OnError listenerError;
    public SolviTecUtils2.OnMessageReceived listenerAfterCash;
    public SolviTecWrapper.OnGenericEvent listenerGeneric;
    public Activity act;

    /**
     * Three arguments share the OnMessageReceived type, so swapping lea, lde and la still
     * compiles; keep the order async, debug, error, after-cash, generic.
     */
    public SolviTecSpoolItem(Activity act_, SolviTecUtils2.OnMessageReceived lea, SolviTecUtils2.OnMessageReceived lde,
                               SolviTecWrapper.OnError le, SolviTecUtils2.OnMessageReceived la, SolviTecWrapper.OnGenericEvent lg)
    {
        // Every reference is stored as given, including null; nothing is checked or copied.
        this.act = act_;
        this.listenerEventAsync = lea;
        this.listenerDebugEvent = lde;
        this.listenerError = le;
        this.listenerAfterCash = la;
        this.listenerGeneric = lg;
    }
}
