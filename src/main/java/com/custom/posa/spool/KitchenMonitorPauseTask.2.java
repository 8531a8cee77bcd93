package com.custom.posa.spool;

import com.custom.posa.CassaActivity;

/**
 * Asks the till to offer pausing the kitchen monitor at kmSettingIndex. Does nothing unless
 * CassaActivity exists and isCassaRunning.
 */
public final class KitchenMonitorPauseTask implements Runnable {
    public final int kmSettingIndex;
    public KitchenMonitorPauseTask(int kmSettingIndex) {
        this.kmSettingIndex = kmSettingIndex;
    }
    @Override
    public void run() {
        if (CassaActivity.getInstance() != null) {
            if(CassaActivity.getInstance().isCassaRunning) {
                CassaActivity.getInstance().listenerKMActivities0.setData(kmSettingIndex);
                CassaActivity.getInstance().listenerKMActivities0.call();
            }
        }
    }
}
