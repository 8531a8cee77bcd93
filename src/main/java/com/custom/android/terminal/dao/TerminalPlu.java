/*
 * Holds one item record with prices, description, department, menu flags and a display color, and
 * converts it to and from a fixed-width text line starting with '#'. fromLineBuffer consumes the
 * fields in a set order through a shared cursor, and toLineBuffer writes the same order. This
 * includes two columns that are read and discarded, while the two cooking booleans are packed into
 * one bit-flag field.
 */
package com.custom.android.terminal.dao;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TerminalPlu
{
    public int Id;
    public String Description;
    /**
     * Category, Price4 and IVA are not part of the line layout: fromLineBuffer leaves them at
     * their defaults and toLineBuffer omits them.
     */
    public int Category;
    public double Price4;
    public double Price3;
    public double Price2;
    public double Price1;
    public double IVA;
    public int Department;
    public boolean ForceCooking;
    public boolean isCooking;
    public int isBis;
    public int isTris;
    public int isCambioListino;
    public int tipoMisura;

    /**
     * Color text read and written as a 7-character column, the length of the default "#D0D0D0".
     */
    public String ColorPlu;

    public final static int GENERIC_DESCRIPTION_SIZE = 40;

    /**
     * Bit 0 of the flags column maps to ForceCooking and bit 1 to isCooking; any other bits are
     * ignored when reading.
     */
    private static int FORCE_COOKING_FLAG = (1<<0);
    private static int VAR_COOKING_FLAG = (1<<1);

    public TerminalPlu()
    {
        Id = 0;
        Description = "";
        Category = 0;
        Price4 = 0;
        Price3 = 0;
        Price2 = 0;
        Price1 = 0;
        IVA = 0;
        Department = 0;
        ForceCooking = false;
        isCooking = false;
        isBis = 0;
        isTris = 0;
        isCambioListino = 0;
        tipoMisura = 0;
        ColorPlu = "#D0D0D0";
    }

    public static TerminalPlu fromLineBuffer(String linebuffer) {
        int[] linebuffer_idx = new int[1];

        linebuffer_idx[0] = 0; TerminalPlu plu = new TerminalPlu();
        linebuffer_idx[0]++; // simulate headerchar ('#')
        plu.Id = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        // Prices arrive as hundredths: a stored 350 gives 3.5.
        plu.Price1 = (TerminalUtils.read_double_from_str(linebuffer, linebuffer_idx, 8)/100);
        plu.Price2 = (TerminalUtils.read_double_from_str(linebuffer, linebuffer_idx, 8)/100);
        plu.Price3 = (TerminalUtils.read_double_from_str(linebuffer, linebuffer_idx, 8)/100);
        plu.Description = TerminalUtils.read_str_from_str_trimend(linebuffer, linebuffer_idx, GENERIC_DESCRIPTION_SIZE);
        plu.Department = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        plu.isBis = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        plu.isTris = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        plu.isCambioListino = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        plu.tipoMisura = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);

        TerminalUtils.read_str_from_str(linebuffer, linebuffer_idx, 8); // ro
        TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8); // ro

        // A flags value of 3 sets both booleans; 1 or 2 sets only ForceCooking or only isCooking.
        int flags = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);

        if ((flags & FORCE_COOKING_FLAG) != 0) {
            plu.ForceCooking = true;
        }
        if ((flags & VAR_COOKING_FLAG) != 0) {
            plu.isCooking = true;
        }

        plu.ColorPlu = TerminalUtils.read_str_from_str_trimend(linebuffer, linebuffer_idx, 7);

        return plu;
    }

    public String toLineBuffer() {
        NumberFormat formatter = new DecimalFormat("00000000");
        // The two discarded columns are written as fixed zeros so the widths fromLineBuffer skips
        // still line up.
        StringBuilder done = new StringBuilder("#").append(formatter.format(Id))
                .append(TerminalUtils.custom8_format(Price1*100))
                .append(TerminalUtils.custom8_format(Price2*100))
                .append(TerminalUtils.custom8_format(Price3*100))
                .append(TerminalUtils.fill_description_field(Description, ' ', GENERIC_DESCRIPTION_SIZE))
                .append(formatter.format(Department))
                .append(formatter.format(isBis))
                .append(formatter.format(isTris))
                .append(formatter.format(isCambioListino))
                .append(formatter.format(tipoMisura))
                .append("00000000")
                .append(formatter.format(0)); // ro

        // Rebuilds the bit field from the booleans: ForceCooking alone gives 1, isCooking alone
        // gives 2, both give 3.
        int flags = 0;

        if (ForceCooking) flags |= FORCE_COOKING_FLAG;
        if (isCooking) flags |= VAR_COOKING_FLAG;

        done.append(formatter.format(flags))
                .append(TerminalUtils.fill_description_field(ColorPlu, ' ', 7))
                .append("\n");
        return done.toString();
    }
}
