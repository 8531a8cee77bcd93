package com.solvitec.florian.ckeeper.interfaces;

/** Event 106: the device state changed (SolviTecStates ordinals). */
public interface OnStateChanged {
    void onStateChanged(int previous, int current);
}
