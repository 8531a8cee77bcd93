/*
 * Extends a table with Pax, an amount and occupied and blocked states, and converts it to two text
 * formats: one line starting with '*' and one starting with "00-". Both parsers read id, clerk,
 * room, description, Pax, amount and two single-digit states in that order through a shared
 * cursor. The '*' writer also appends Nome after the states, while the "00-" writer stops at the
 * states. Both writers put zero in the clerk column.
 */
package com.custom.android.terminal.dao;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TerminalTableStatus extends TerminalTable {
    public int Pax;
    public double Amount;
    public int Occupied;
    public int Blocked;

    private final static int GENERIC_DESCRIPTION_SIZE = 40;

    public TerminalTableStatus()
    {
        Pax = 0;
        Amount = 0;
        Occupied = 0;
        Blocked = 0;
    }

    public static TerminalTableStatus fromLineBuffer(String linebuffer) {
        int[] linebuffer_idx = new int[1];

        linebuffer_idx[0] = 0; TerminalTableStatus table = new TerminalTableStatus();
        linebuffer_idx[0]++; // simulate headerchar ('*')

        table.Id = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        table.Clerk = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        table.Room = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        table.Description = TerminalUtils.read_str_from_str_trimend(linebuffer, linebuffer_idx, GENERIC_DESCRIPTION_SIZE);
        table.Pax = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        // Amount arrives as hundredths: a stored 4550 gives 45.5.
        table.Amount = TerminalUtils.read_double_from_str(linebuffer, linebuffer_idx, 8) / 100;
        // Occupied and Blocked take one character each, so they must stay in 0 to 9 for the
        // columns to line up; 12 would be written as two characters.
        table.Occupied = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 1);
        table.Blocked = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 1);

        return table;
    }

    @Override
    public String toLineBuffer() {
        NumberFormat formatter = new DecimalFormat("00000000");
        // Writes a single digit with no padding, for Occupied and Blocked.
        NumberFormat singater = new DecimalFormat("0");
        // Unlike TerminalTable, this layout has no view-order column and puts Nome after the two
        // state digits, a column that fromLineBuffer does not read.
        StringBuilder done = new StringBuilder("*").append(formatter.format(Id))
                .append(formatter.format(0)) // clerk, ro
                .append(formatter.format(Room))
                .append(TerminalUtils.fill_description_field(Description, ' ', GENERIC_DESCRIPTION_SIZE))
                .append(formatter.format(Pax))
                .append(TerminalUtils.custom8_format(Amount*100))
                .append(singater.format(Occupied))
                .append(singater.format(Blocked))
                .append(TerminalUtils.fill_description_field(Nome, ' ', GENERIC_DESCRIPTION_SIZE))
                .append("\n");
        return done.toString();
    }

    public static TerminalTableStatus fromSingleLineBuffer(String linebuffer) {
        int[] linebuffer_idx = new int[1];

        linebuffer_idx[0] = 0; TerminalTableStatus table = new TerminalTableStatus();
        linebuffer_idx[0]+=3; // skip the 3-char header

        table.Id = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        table.Clerk = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        table.Room = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        // Reads with read_str_from_str rather than the _trimend variant that fromLineBuffer uses.
        table.Description = TerminalUtils.read_str_from_str(linebuffer, linebuffer_idx, GENERIC_DESCRIPTION_SIZE);
        table.Pax = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        table.Amount = TerminalUtils.read_double_from_str(linebuffer, linebuffer_idx, 8) / 100;
        table.Occupied = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 1);
        table.Blocked = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 1);

        return table;
    }

    public String toSingleLineBuffer() {
        NumberFormat formatter = new DecimalFormat("00000000");
        NumberFormat singater = new DecimalFormat("0");
        // Amount is scaled by 100 and padded with the eight-digit formatter here rather than
        // custom8_format, so 45.5 becomes "00004550".
        StringBuilder done = new StringBuilder("00-").append(formatter.format(Id))
                .append(formatter.format(0)) // clerk, ro
                .append(formatter.format(Room))
                .append(TerminalUtils.fill_description_field(Description, ' ', GENERIC_DESCRIPTION_SIZE))
                .append(formatter.format(Pax))
                .append(formatter.format(Amount*100))
                .append(singater.format(Occupied))
                .append(singater.format(Blocked))
                .append("\n");
        return done.toString();
    }
}
