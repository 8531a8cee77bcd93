/*
 * When an animation ends, asks the host to prepare its next animator, then starts
 * host.nextAnimator; the field is read only after prepareNextAnimation returns.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final SequencedAnimationHost host;

    public AnimatorEndListener(SequencedAnimationHost animationHost) {
        this.host = animationHost;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.host.prepareNextAnimation();
        this.host.nextAnimator.start();
    }
}
