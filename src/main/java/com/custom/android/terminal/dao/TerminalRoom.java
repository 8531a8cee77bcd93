/*
 * Holds a room id and name and converts it to and from a text line starting with '^': an
 * eight-digit id followed by a 40-character description.
 */
package com.custom.android.terminal.dao;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TerminalRoom
{
    public int Id;
    public String Description;

    private final static int GENERIC_DESCRIPTION_SIZE = 40;

    public TerminalRoom()
    {
        Id = 0;
        Description = "";
    }

    public static TerminalRoom fromLineBuffer(String linebuffer) {
        int[] linebuffer_idx = new int[1];

        // The reads must stay in the order Id, then Description, to match the columns toLineBuffer
        // writes.
        linebuffer_idx[0] = 0; TerminalRoom department = new TerminalRoom();
        linebuffer_idx[0]++; // simulate headerchar ('^')

        department.Id = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        department.Description = TerminalUtils.read_str_from_str_trimend(linebuffer, linebuffer_idx, GENERIC_DESCRIPTION_SIZE);

        return department;
    }

    public String toLineBuffer() {
        NumberFormat formatter = new DecimalFormat("00000000");
        StringBuilder done = new StringBuilder("^").append(formatter.format(Id))
                .append(TerminalUtils.fill_description_field(Description, ' ', GENERIC_DESCRIPTION_SIZE))
                .append("\n");
        return done.toString();
    }
}
