package unnamed;

import com.custom.posa.SplashScreen;

/**
 * USB permission granted: the POS connector start-up runs (it then marks the start-up complete
 * and shows the splash, as the denied branch does directly).
 */
public final class UsbPermissionRunnable implements Runnable {
    public final SplashScreen activity;

    public UsbPermissionRunnable(SplashScreen activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.initilizePosConnectorTask();
    }
}
