/*
 * Called once per animation frame to write the current height into the view's layout params.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Applies the animated height to the menu view while closing.
 */
public final class CloseHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public CloseHeightUpdateListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The cast requires an animator that produces Integer values, such as ValueAnimator.ofInt;
        // float values would throw ClassCastException.
        layoutParams.height = (Integer) animation.getAnimatedValue();
        // The params are set back so that the new height causes a fresh layout pass.
        view.setLayoutParams(layoutParams);
    }
}
