/*
 * Builds a variant from one fixed-width line by walking a shared cursor through the fields in
 * order: id, three prices in hundredths ("00000150" becomes 1.5), a 40-character description, a
 * department, two fields read only to advance the cursor, a flag word and a 7-character colour.
 */
package com.custom.android.terminal.dao;

public class TerminalVariant extends TerminalPlu {

    private static int VAR_COOKING_FLAG = 2;

    public static TerminalVariant fromLineBuffer(String lineBuffer) {

        int inx_pos[] = new int[1];
        inx_pos[0]++; // skip first row filler

        TerminalVariant var = new TerminalVariant();

        var.Id = TerminalUtils.read_int_from_str(lineBuffer, inx_pos, 8);

        var.Price1 = TerminalUtils.read_double_from_str(lineBuffer, inx_pos, 8) / 100.0;
        var.Price2 = TerminalUtils.read_double_from_str(lineBuffer, inx_pos, 8) / 100.0;
        var.Price3 = TerminalUtils.read_double_from_str(lineBuffer, inx_pos, 8) / 100.0;

        var.Description = TerminalUtils.read_str_from_str_trimend(lineBuffer, inx_pos, 40);

        var.Department = TerminalUtils.read_int_from_str(lineBuffer, inx_pos, 8);

        TerminalUtils.read_str_from_str(lineBuffer, inx_pos, 40);
        TerminalUtils.read_int_from_str(lineBuffer, inx_pos, 8);

        // Bit value 2 marks cooking: a flag of 3 sets isCooking, while a flag of 1 leaves it
        // unchanged.
        int cooking_flag = TerminalUtils.read_int_from_str(lineBuffer, inx_pos, 8);

        if ((cooking_flag & VAR_COOKING_FLAG) != 0)
            var.isCooking = true;

        var.ColorPlu = TerminalUtils.read_str_from_str_trimend(lineBuffer, inx_pos, 7);

        return var;
    }

}
