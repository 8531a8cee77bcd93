package unnamed;

import com.custom.posa.ManageMobile_Activity;

/**
 * Rebuilds the list of mobile devices on screen (MobileDevicePoller posts it when the stored
 * list changed).
 */
public final class RefreshListRunnable implements Runnable {

    @Override
    public final void run() {
        ManageMobile_Activity.fillingList();
    }
}
