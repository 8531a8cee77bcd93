package com.solvitec.florian.ckeeper.interfaces;

/** Event 107: a value was inserted. */
public interface OnValueIn {
    void onValueIn(int value, int total, byte device);
}
