package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

public final class HideViewOnAnimationEndListener extends AnimatorListenerAdapter {
    public final View view;
    public final Animator nextAnimator;

    public HideViewOnAnimationEndListener(View view, AnimatorSet set) {
        this.view = view;
        this.nextAnimator = set;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // GONE, so the view stops taking layout space before the next animator starts.
        this.view.setVisibility(View.GONE);
        this.nextAnimator.start();
    }
}
