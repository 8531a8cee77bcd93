package com.solvitec.florian.ckeeper.interfaces;

import java.util.HashMap;

/** Event 102: denominations under their low level (value -> count). */
public interface OnLowLevel {
    void onLowLevel(HashMap<String, Integer> levels);
}
