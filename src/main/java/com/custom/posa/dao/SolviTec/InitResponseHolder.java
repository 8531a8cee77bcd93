package com.custom.posa.dao.SolviTec;

/** Variables of a Cashmatic init (ActiveTransaction check), for its callbacks. */
public class InitResponseHolder {
    public SolviTecWrapper.CallContext owner;
}
