/*
 * Links a plu id to a sub-page id and writes the pair as a text line starting with '!', each id as
 * eight digits.
 */
package com.custom.android.terminal.dao;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TerminalSubPagePlu {
    private int id_plu;
    private int id_subpage;
    public String toLineBuffer() {
        NumberFormat formatter = new DecimalFormat("00000000");
        // The sub-page id is written before the plu id even though the fields are declared the
        // other way round, so sub-page 3 and plu 12 give "!0000000300000012".
        StringBuilder done = new StringBuilder("!").append(formatter.format(id_subpage))
                .append(formatter.format(id_plu))
                .append("\n");
        return done.toString();
    }

    public int getId_plu() {
        return id_plu;
    }

    public int getId_subpage() {
        return id_subpage;
    }

    public void setId_plu(int id_plu) {
        this.id_plu = id_plu;
    }

    public void setId_subpage(int id_subpage) {
        this.id_subpage = id_subpage;
    }
}
