/*
 * Once the activity's context is available, restores state saved under the
 * "android:support:activity-result" key from the saved-state registry.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;

public final class SavedStateRestoreListener implements OnContextAvailableListener {
    public final ComponentActivity activity;

    public SavedStateRestoreListener(ComponentActivity componentActivity) {
        this.activity = componentActivity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        ComponentActivity componentActivity = this.activity;
        int i = ComponentActivity.t;
        // consumeRestoredStateForKey removes the bundle as it returns it, so a later call gets
        // null. It is also null on a fresh start, so restore runs only when a bundle was saved.
        Bundle consumeRestoredStateForKey = componentActivity.getSavedStateRegistry().consumeRestoredStateForKey("android:support:activity-result");
        if (consumeRestoredStateForKey != null) {
            componentActivity.l.onRestoreInstanceState(consumeRestoredStateForKey);
        }
    }
}
