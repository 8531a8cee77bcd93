package com.custom.posa.dao.SolviTec;

/** Variables of a levels request answered with a String result, for its callbacks. */
public class ResultContext {
    public SolviTecWrapper.CallContext outer;
    public int[] values;
}
