package com.solvitec.florian.ckeeper.interfaces;

import java.util.HashMap;

/** Event 103: denominations at their maximum (value -> count). */
public interface OnMaxCoinsWarning {
    void onMaxCoinsWarning(HashMap<String, Integer> levels);
}
