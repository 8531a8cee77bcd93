/*
 * Three constants, each holding a fixed int code read through getValue(): 1, 2 and 5.
 */
package com.solvitec.florian.ckeeper.enums;

public enum CashBoxConstants {
    Coins(0x1), Notes(0x2), All(0x5);

    public int value;

    CashBoxConstants(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }
}
