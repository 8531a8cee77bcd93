// Stand-in for the chart library (com.github.mikephil.charting, served only by JitPack, not
// reachable here): only what the cash-keeper screens use; no drawing.
package com.github.mikephil.charting.data;

/** One value of a chart. */
public class Entry {

    private final float y;

    public Entry(float y) {
        this.y = y;
    }
}
