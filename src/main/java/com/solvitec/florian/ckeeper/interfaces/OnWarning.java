package com.solvitec.florian.ckeeper.interfaces;

/** Event 110: a warning code with its text. */
public interface OnWarning {
    void onWarning(long code, String text);
}
