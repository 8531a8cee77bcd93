/*
 * Produces a Bundle for the saved-state registry, chosen by kind. Kind 0 has the
 * ComponentActivity's member l write into a new Bundle. Any other kind returns what
 * SavedStateHandle.a gives for the handle.
 */
package unnamed;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.SavedStateHandle;
import androidx.savedstate.SavedStateRegistry;

public final class StateSaver implements SavedStateRegistry.SavedStateProvider
{
    public final int kind;
    public final Object owner;

    public StateSaver(Object p, int _kind)
    {
        this.kind = _kind;
        this.owner = p;
    }

    @Override
    public final Bundle saveState()
    {
        switch (this.kind)
        {
            case 0:
            {
                ComponentActivity activity = (ComponentActivity) this.owner;
                int t = ComponentActivity.t;
                activity.getClass();
                // A new Bundle on each call, so nothing from an earlier save carries over.
                Bundle b2 = new Bundle();
                activity.l.onSaveInstanceState(b2);
                return b2;
            }

            default:
            {
                SavedStateHandle handle = (SavedStateHandle)this.owner;

                return SavedStateHandle.a(handle);
            }
        }
    }
}
