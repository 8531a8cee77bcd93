package com.custom.posa.dao.SolviTec;

/** Variables of a Cashmatic login-and-status request, for its callbacks. */
public class LoginContext {
    public SolviTecWrapper.CallContext outer;
}
