/*
 * Clears the host controller's animating flag once an animation finishes, overriding only the end
 * callback of the adapter.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final AnimationHost owner;

    public AnimationEndListener(AnimationHost host) {
        this.owner = host;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.owner.controller.setAnimating(false);
    }
}
