package com.custom.posa.dao.SolviTec;

import java.util.ArrayList;

/** One '$...#' frame of the CHS protocol: RawString without '$', Cmd its code, Params the rest. */
public class SolviTecMessage {
    public String Cmd;
    public String RawString;
    public ArrayList<String> Params;
}
