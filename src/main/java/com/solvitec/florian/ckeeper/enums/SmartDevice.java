/*
 * Four smart devices numbered from 1 by getIndex(): hopper 1 through PCB 4.
 */
package com.solvitec.florian.ckeeper.enums;

public enum SmartDevice {
    LCSD_COIN_HOPPER,
    LCSD_NOTE_FLOAT,
    LCSD_NOTE_PAYOUT,
    LCSD_PCB;

    public int getIndex() {
        return this.ordinal() + 1;
    }
}
