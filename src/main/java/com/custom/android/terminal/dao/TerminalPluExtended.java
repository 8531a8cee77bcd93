/*
 * Adds variant and instruction markers to the TerminalPlu record; it uses the inherited line
 * format without adding these markers to it.
 */
package com.custom.android.terminal.dao;

// subclass of TerminalPlu
public class TerminalPluExtended extends TerminalPlu {
    public boolean IsVariant = false;
    public boolean IsInstruction = false;

    public final static int GENERIC_DESCRIPTION_SIZE = 40;
}
