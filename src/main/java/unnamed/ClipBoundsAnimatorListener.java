/*
 * Animator update listener that shrinks a corner radius linearly to zero over the animation,
 * passing the fixed bounds and the current radius to the search component on each frame.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Rect;

public final class ClipBoundsAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final com.google.android.material.search.g searchBar;
    public final float cornerRadius;
    public final Rect bounds;

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // Throws NullPointerException here if searchBar is null, before any update is made.
        searchBar.getClass();

        // The radius is scaled by the remaining fraction: with cornerRadius 16, fraction 0.25
        // gives 12 and fraction 1 gives 0.
        float cornerRadius = (1.0f - animator.getAnimatedFraction()) * this.cornerRadius;
        searchBar.c.updateClipBoundsAndCornerRadius(bounds, cornerRadius);
    }

    public ClipBoundsAnimatorListener(
            com.google.android.material.search.g searchBar,
            float cornerRadius,
            Rect bounds
    ) {
        this.searchBar = searchBar;
        this.cornerRadius = cornerRadius;
        this.bounds = bounds;
    }
}
