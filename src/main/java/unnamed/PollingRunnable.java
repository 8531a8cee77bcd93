package unnamed;

import com.custom.posa.HomeActivity;

/**
 * Refresh thread of the home screen: every 1.5 s updates the connected-devices counter on the
 * UI thread, until threadStopFlag is set or the thread is interrupted.
 */
public final class PollingRunnable implements Runnable {
    public final HomeActivity activity;

    public PollingRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        while (activity.threadStopFlag == 0) {
            try {
                Thread.sleep(1500L);
            } catch (InterruptedException e) {
                return;
            }
            if (activity.threadStopFlag == 0) {
                activity.runOnUiThread(new MobileConnectTask(activity));
            }
        }
    }
}
