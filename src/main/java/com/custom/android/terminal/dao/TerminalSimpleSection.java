/*
 * Pairs a long Id_P with an int Id_S, both starting at zero.
 */
package com.custom.android.terminal.dao;

public class TerminalSimpleSection
{
    public long Id_P;
    public int Id_S;

    public TerminalSimpleSection()
    {
        Id_P = 0;
        Id_S = 0;
    }
}
