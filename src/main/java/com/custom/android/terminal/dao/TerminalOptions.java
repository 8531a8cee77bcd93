/*
 * Holds an option's Value and Description and converts them to and from a record starting with #:
 * two 40-character text fields, Value first, then a fixed field of eight zeros. fromLineBuffer
 * reads only the two text fields, and Id never appears on the line, so it stays 0 after parsing.
 */
package com.custom.android.terminal.dao;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TerminalOptions {
/* Costanti */
    public static final int GENERIC_DESCRIPTION_SIZE = 40;

    /* Attributi */
    public int      Id;
    public String 	Description;
    public String 	Value;

    public TerminalOptions() {
        this.Id          = 0;
        this.Value      = "";
        this.Description = "";
    }

    /* metodi statici */
    public static TerminalOptions fromLineBuffer(String txt) {
        /* Objects */
        TerminalOptions tmp   = null;
        int[]         start = null;

        /* Variable */
        tmp   = new TerminalOptions();
        start = new int[1];

        /* Read */
        start[0] = 0;
        start[0]++; /* salto il primo carattetere di formato */
        tmp.Value          = TerminalUtils.read_str_from_str_trimend(txt, start, GENERIC_DESCRIPTION_SIZE);
        tmp.Description = TerminalUtils.read_str_from_str_trimend(txt, start, GENERIC_DESCRIPTION_SIZE);

        return tmp;
    }

    public String toLineBuffer() {
        /* Objects */
        NumberFormat formatter = null;

        /* Variables */
        formatter = new  DecimalFormat("00000000");

        // The trailing 00000000 is written but not read by fromLineBuffer; it only extends the
        // record past the two text fields.
        return "#" +
                TerminalUtils.fill_description_field (this.Value, ' ', GENERIC_DESCRIPTION_SIZE) +
                 TerminalUtils.fill_description_field (this.Description, ' ', GENERIC_DESCRIPTION_SIZE) +
                 formatter.format(0)   + "\n";
    }

}
