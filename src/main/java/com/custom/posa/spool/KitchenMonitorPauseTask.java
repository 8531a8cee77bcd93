/*
 * Runnable posted to the main looper that opens the kitchen monitor pause prompt for the monitor
 * at index. It does nothing when CassaActivity has no instance or is not running.
 */
package com.custom.posa.spool;

import com.custom.posa.CassaActivity;

public final class KitchenMonitorPauseTask implements Runnable {
    public final int index;

    public KitchenMonitorPauseTask(int index) {
        this.index = index;
    }

    @Override
    public final void run() {
        if (CassaActivity.getInstance() != null && CassaActivity.getInstance().isCassaRunning) {
            // setData must come before call so the prompt refers to the right monitor.
            CassaActivity.getInstance().kitchenMonitorPausePrompt.setData(this.index);
            CassaActivity.getInstance().kitchenMonitorPausePrompt.call();
        }
    }
}
