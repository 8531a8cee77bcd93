package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the faded-out view when its animation ends (the closing twin of VisibilityOnEndListener).
 */
public final class FadeOutEndListener extends AnimatorListenerAdapter {
    public final View view;

    public FadeOutEndListener(final View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        view.setVisibility(View.GONE);
    }
}
