/*
 * Once the activity's context becomes available, configures its AppCompat delegate: the view
 * factory is installed first, then the delegate's onCreate runs with whatever state was saved
 * under the "androidx:appcompat" key.
 */
package unnamed;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

public final class ActivityContextListener implements OnContextAvailableListener {
    public final AppCompatActivity activity;

    public ActivityContextListener(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(@NonNull Context it) {
        AppCompatDelegate delegate = this.activity.getDelegate();
        delegate.installViewFactory();
        // consumeRestoredStateForKey removes the bundle from the registry as it returns it, and
        // gives null when nothing was saved.
        delegate.onCreate(this.activity.getSavedStateRegistry().consumeRestoredStateForKey("androidx:appcompat"));
    }
}
