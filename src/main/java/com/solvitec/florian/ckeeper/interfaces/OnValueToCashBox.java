package com.solvitec.florian.ckeeper.interfaces;

/** Event 109: a value went to the cash box. */
public interface OnValueToCashBox {
    void onValueToCashBox(int value, int total, byte device);
}
