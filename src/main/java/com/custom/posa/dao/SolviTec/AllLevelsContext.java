package com.custom.posa.dao.SolviTec;

/** Variables of a Cashmatic api/device/AllLevels request, for its callbacks. */
public class AllLevelsContext {
    public SolviTecWrapper.ResultCallContext outer;
}
