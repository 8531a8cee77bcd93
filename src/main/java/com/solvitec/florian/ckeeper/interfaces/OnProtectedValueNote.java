package com.solvitec.florian.ckeeper.interfaces;

/** Event 105: a protected-value note was handled. */
public interface OnProtectedValueNote {
    void onProtectedValueNote(int value1, int value2, int value3);
}
