/*
 * Static helper that sets a view's transition visibility, taking the visibility value before the
 * view.
 */
package unnamed;

import android.view.View;

/**
 * Utility methods for {@link View}.
 */
public final class ViewVisibilityUtil {

    public static void setTransitionVisibility(int transitionVisibility, View view) {
        view.setTransitionVisibility(transitionVisibility);
    }

}
