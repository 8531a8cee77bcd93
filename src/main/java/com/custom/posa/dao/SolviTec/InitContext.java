package com.custom.posa.dao.SolviTec;

/** Variables of a VNE init request, for its callbacks. */
public class InitContext {
    public SolviTecWrapper.CallContext outer;
}
