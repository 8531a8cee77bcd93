// Stand-in for the chart library (com.github.mikephil.charting, served only by JitPack, not
// reachable here): only what the cash-keeper screens use; no drawing.
package com.github.mikephil.charting.components;

/** The description text of a chart (callers only switch it off). */
public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
