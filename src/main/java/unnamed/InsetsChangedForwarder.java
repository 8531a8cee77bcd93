/*
 * Adapts the platform listener for controllable-insets changes to the compat listener, forwarding
 * an event only when it comes from the controller held in host's b field and passing host's a
 * field in its place.
 */
package unnamed;

import android.view.WindowInsetsController;

import androidx.core.view.WindowInsetsControllerCompat;

public final class InsetsChangedForwarder implements WindowInsetsController.OnControllableInsetsChangedListener {
    public final WindowInsetsControllerCompat.d host;
    public final WindowInsetsControllerCompat.OnControllableInsetsChangedListener listener;

    public final void onControllableInsetsChanged(WindowInsetsController windowInsetsController, int i) {
        WindowInsetsControllerCompat.d dVar = this.host;
        WindowInsetsControllerCompat.OnControllableInsetsChangedListener onControllableInsetsChangedListener = this.listener;
        // Reference comparison, so events from any other controller object are dropped; the type
        // mask i is passed on unchanged.
        if (dVar.b == windowInsetsController) {
            onControllableInsetsChangedListener.onControllableInsetsChanged(dVar.a, i);
        }
    }

    public InsetsChangedForwarder(WindowInsetsControllerCompat.d dVar, WindowInsetsControllerCompat.OnControllableInsetsChangedListener onControllableInsetsChangedListener) {
        this.host = dVar;
        this.listener = onControllableInsetsChangedListener;
    }
}
