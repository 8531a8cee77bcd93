package com.solvitec.florian.ckeeper.interfaces;

/** Event 104: a running process was interrupted. */
public interface OnProcessInterrupted {
    void onProcessInterrupted(int operation, int value1, int value2, int value3);
}
