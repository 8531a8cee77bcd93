/*
 * Advances the owner's indicator color index and sets its colorChanged flag each time the
 * animation repeats.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class IndicatorRepeatListener extends AnimatorListenerAdapter
{
    public final AnimationState owner;
    
    public IndicatorRepeatListener(final AnimationState owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onAnimationRepeat(final Animator animation) {
        super.onAnimationRepeat(animation);
        // Cycle to the next indicator color on every repeat.
        this.owner.indicatorColorIndex = (this.owner.indicatorColorIndex + 1) % this.owner.spec.indicatorColors.length;
        this.owner.colorChanged = true;
    }
}
