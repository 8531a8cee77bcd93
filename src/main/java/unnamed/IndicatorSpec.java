/*
 * Holds shared state for an indicator animation typed by an Animator subclass: position and color
 * arrays sized per indicator at construction, and a public drawable field this class never sets;
 * subclasses supply the animation lifecycle and callback registration.
 */
package unnamed;

import android.animation.Animator;

import androidx.annotation.NonNull;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.google.android.material.progressindicator.IndeterminateDrawable;

public abstract class IndicatorSpec<T extends Animator> {
    public final float[] positions;
    public final int[] colors;

    public IndeterminateDrawable drawable;

    public IndicatorSpec(int indicatorCount) {
        // Two floats per indicator, so a count of 3 gives 6 positions.
        positions = new float[indicatorCount * 2];
        colors = new int[indicatorCount];
    }

    public abstract void invalidateSpec();

    public abstract void cancelAnimator();

    public abstract void registerAnimationCallback(@NonNull Animatable2Compat.AnimationCallback callback);

    public abstract void resetAnimator();

    public abstract void start();

    public abstract void stop();
}
