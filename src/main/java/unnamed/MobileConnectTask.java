/*
 * Runnable that calls mobileDevConn on the HomeActivity given at construction each time it runs.
 */
package unnamed;

import com.custom.posa.HomeActivity;

public final class MobileConnectTask implements Runnable {
    public MobileConnectTask(HomeActivity activity){
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.mobileDevConn();
    }
    public final HomeActivity activity;
}
