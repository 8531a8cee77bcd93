/*
 * Updates the loading label of Mono_Activity with the current progress byte count. When a second
 * progress value equals 1, it also opens the calculation dialog for the range just covered and
 * advances the stored old status.
 */
package com.custom.posa;

import java.util.concurrent.Callable;

public final class MonoProgressCallable implements Callable {

    public final MonoTaskWrapper task;

    public MonoProgressCallable(MonoTaskWrapper task) {
        this.task = task;
    }

    @Override
    public Object call() {
        Integer[] values = task.monoActivity.currentUtils.getOnProgressValues();
        int progress = values[0];
        // Uses decimal units with integer division: 999 gives "999 byte", 1500 gives "1 Kbyte" and
        // 2500000 gives "2 Mbyte".
        if (progress < 1000) {
            task.monoActivity.textLoadStatus.setText(progress + " byte");
        } else if (progress >= 1000 && progress < 1000000) {
            task.monoActivity.textLoadStatus.setText((progress / 1000) + " Kbyte");
        } else {
            task.monoActivity.textLoadStatus.setText((progress / 1000000) + " Mbyte");
        }
        if (values.length > 1 && values[1] == 1) {
            int oldstatus = task.monoActivity.currentUtils.getOldStatus();
            Mono_Activity.showCalcDialog(task.monoActivity, oldstatus, oldstatus + progress);
            task.monoActivity.currentUtils.setOldStatus(oldstatus + progress);
        }
        return null;
    }

}
