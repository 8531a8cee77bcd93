/*
 * Sets the view's layout height to each animated value, so the view resizes frame by frame during
 * the animation.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Applies the animated height to the menu view while opening.
 */
public final class OpenHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public OpenHeightUpdateListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The cast needs an int-valued animator; float values would throw ClassCastException here.
        layoutParams.height = (Integer) animation.getAnimatedValue();
        view.setLayoutParams(layoutParams);
    }
}
