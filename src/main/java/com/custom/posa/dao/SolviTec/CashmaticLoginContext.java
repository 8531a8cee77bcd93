package com.custom.posa.dao.SolviTec;

/** Variables of a Cashmatic api/user/Login request, for its callbacks. */
public class CashmaticLoginContext {
    public SolviTecWrapper.CallContext outer;
}
