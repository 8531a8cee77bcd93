package com.custom.posa.dao.SolviTec;

/** Variables of a Cashmatic request, for its callbacks. */
public class RequestContext {
    public SolviTecWrapper.CallContext outer;
}
