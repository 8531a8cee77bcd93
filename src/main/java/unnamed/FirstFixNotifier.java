/*
 * A task that calls onFirstFix with a stored time on the registration's field b, but only when the
 * registration's field c still refers to the stored executor.
 */
package unnamed;

import androidx.core.location.LocationManagerCompat;

import java.util.concurrent.Executor;

public final class FirstFixNotifier implements Runnable 
{
    public final Executor executor;
    public final LocationManagerCompat.i registration;
    public final int timeToFirstFix;
    
    public FirstFixNotifier(final LocationManagerCompat.i registration, final Executor executor, final int timeToFirstFix) {
        this.registration = registration;
        this.executor = executor;
        this.timeToFirstFix = timeToFirstFix;
    }
    
    @Override
    public final void run() {
        // Deliver only if the registration is still bound to this executor.
        if (this.registration.c == this.executor) {
            // The check is by reference, so if c holds a different executor or null when run
            // executes, nothing is delivered.
            this.registration.b.onFirstFix(this.timeToFirstFix);
        }
    }
}
