package unnamed;

import com.custom.android.display.PD500II.DisplayPD500;

/**
 * Runs one display command on the PD500-II port, one command at a time (DisplayPD500.lock), then
 * reports completion; kind is the lambda index of the R8 group.
 */
public final class DeviceTaskRunnable implements Runnable {
    public final int kind;
    public final DisplayPD500 display;
    public final DisplayPD500.PortCommand command;

    public DeviceTaskRunnable(int kind, DisplayPD500 display, DisplayPD500.PortCommand command) {
        this.kind = kind;
        this.display = display;
        this.command = command;
    }

    @Override
    public final void run() {
        synchronized (DisplayPD500.lock) {
            try {
                command.execute(display.deviceIndex);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        command.onComplete();
    }
}
