// Stand-in for the chart library (com.github.mikephil.charting, served only by JitPack, not
// reachable here): only what the cash-keeper screens use; no drawing.
package com.github.mikephil.charting.data;

/** One slice of a pie chart: its value and label. */
public class PieEntry extends Entry {

    private final String label;

    public PieEntry(float value, String label) {
        super(value);
        this.label = label;
    }
}
