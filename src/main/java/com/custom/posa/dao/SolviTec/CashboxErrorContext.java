package com.custom.posa.dao.SolviTec;

/** Variables of a Cashmatic levels read, for its error callback. */
public class CashboxErrorContext {
    public LevelsInitResponse outer;
}
