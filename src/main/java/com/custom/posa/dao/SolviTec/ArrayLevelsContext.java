package com.custom.posa.dao.SolviTec;

/** Variables of a Cashmatic levels request: the three level arrays read, for its callbacks. */
public class ArrayLevelsContext {
    public SolviTecWrapper.ResultCallContext outer;
    public int[] levels1;
    public int[] levels2;
    public int[] levels3;
}
