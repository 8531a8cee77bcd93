/*
 * Holds a table's id, room, clerk, display order, description and name, and converts it to and
 * from a text line starting with '|'. fromLineBuffer reads id, clerk, room, view order and the two
 * 40-character texts in that order through a shared cursor. toLineBuffer writes the same layout
 * but always puts zero in the clerk column.
 */
package com.custom.android.terminal.dao;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TerminalTable
{
    public int Id;
    public String Description;
    public String Nome;
    public int Room;
    public int Clerk;
    public int ViewOrder;

    private final static int GENERIC_DESCRIPTION_SIZE = 40;

    public TerminalTable()
    {
        Id = 0;
        Description = "";
        Nome = "";
        Room = 0;
        Clerk = 0;
        ViewOrder = 0;
    }

    public static TerminalTable fromLineBuffer(String linebuffer) {
        int[] linebuffer_idx = new int[1];

        linebuffer_idx[0] = 0; TerminalTable table = new TerminalTable();
        linebuffer_idx[0]++; // skip the header char

        // Each read advances the shared cursor, so this order must match the order of appends in
        // toLineBuffer.
        table.Id = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        table.Clerk = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        table.Room = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        table.ViewOrder = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        table.Description = TerminalUtils.read_str_from_str_trimend(linebuffer, linebuffer_idx, GENERIC_DESCRIPTION_SIZE);
        table.Nome = TerminalUtils.read_str_from_str_trimend(linebuffer, linebuffer_idx, GENERIC_DESCRIPTION_SIZE);

        return table;
    }

    public String toLineBuffer() {
        NumberFormat formatter = new DecimalFormat("00000000");
        // The second column fills Clerk when read but is always written as zero, so a
        // write-then-read round trip leaves Clerk at 0.
        StringBuilder done = new StringBuilder("|").append(formatter.format(Id))
                .append(formatter.format(0))
                .append(formatter.format(Room))
                .append(formatter.format(ViewOrder))
                .append(TerminalUtils.fill_description_field(Description, ' ', GENERIC_DESCRIPTION_SIZE))
                .append(TerminalUtils.fill_description_field(Nome, ' ', GENERIC_DESCRIPTION_SIZE))
                .append("\n");
        return done.toString();
    }
}
