package com.solvitec.florian.ckeeper.interfaces;

/** Event 108: a value was paid out. */
public interface OnValueOut {
    void onValueOut(int value, int total, byte device);
}
