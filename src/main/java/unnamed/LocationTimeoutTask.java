/*
 * Runnable that clears the held listener's f field and then passes the listener a null location,
 * in that order.
 */
package unnamed;

import android.location.Location;

import androidx.core.location.LocationManagerCompat;

public final class LocationTimeoutTask implements Runnable {
    public final LocationManagerCompat.f target;

    @Override // java.lang.Runnable
    public final void run() {
        LocationManagerCompat.f listener = this.target;
        listener.f = null;
        listener.onLocationChanged((Location) null);
    }

    public LocationTimeoutTask(LocationManagerCompat.f listener) {
        this.target = listener;
    }
}
