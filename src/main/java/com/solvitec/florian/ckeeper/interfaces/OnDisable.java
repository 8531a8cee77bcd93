package com.solvitec.florian.ckeeper.interfaces;

/** Event 100: the device was disabled at the end of an operation. */
public interface OnDisable {
    void onDisable(int operation, String countryCode, int value1, int value2, int value3, int value4);
}
