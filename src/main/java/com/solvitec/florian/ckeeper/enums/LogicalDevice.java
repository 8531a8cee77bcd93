/*
 * Three logical devices numbered from 1 by getIndex(): validator 1, dispenser 2, recycler 3.
 */
package com.solvitec.florian.ckeeper.enums;

public enum LogicalDevice {
    LCLD_COIN_VALIDATOR,
    LCLD_COIN_DISPENSER,
    LCLD_NOTE_RECYCLER;

    public int getIndex() {
        return this.ordinal() + 1;
    }
}
