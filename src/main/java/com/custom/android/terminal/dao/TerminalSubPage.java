/*
 * Holds a sub-page record, made up of its own id, a description, a page id and id_ssottopg, and
 * writes it as one text line starting with '!'. The fields are private and are reached only
 * through the getters and setters.
 */
package com.custom.android.terminal.dao;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TerminalSubPage {
    private int id_sottopg;
    private String desc;
    private int id_pagina;
    private int id_ssottopg;

    private final static int GENERIC_DESCRIPTION_SIZE = 40;

    public String toLineBuffer() {
        NumberFormat formatter = new DecimalFormat("00000000");
        // Layout is '!', the eight-digit sub-page id, the 40-character description, the
        // eight-digit page id, the eight-digit id_ssottopg and a newline, so an id of 7 appears as
        // "00000007".
        StringBuilder done = new StringBuilder("!").append(formatter.format(id_sottopg))
                        .append(TerminalUtils.fill_description_field(desc, ' ', GENERIC_DESCRIPTION_SIZE))
                        .append(formatter.format(id_pagina))
                        .append(formatter.format(id_ssottopg))
                        .append("\n");
        return done.toString();
    }

    public String getDesc() {
        return desc;
    }

    public int getId_pagina() {
        return id_pagina;
    }

    public int getId_sottopg() {
        return id_sottopg;
    }

    public int getId_ssottopg() {
        return id_ssottopg;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId_pagina(int id_pagina) {
        this.id_pagina = id_pagina;
    }

    public void setId_sottopg(int id_sottopg) {
        this.id_sottopg = id_sottopg;
    }

    public void setId_ssottopg(int id_ssottopg) {
        this.id_ssottopg = id_ssottopg;
    }
}
