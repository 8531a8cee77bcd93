/*
 * Adapts an Easing curve to DifferentialInterpolator: getInterpolation returns the curve's value
 * and records its input, and getVelocity returns the curve's derivative at that recorded input.
 */
package unnamed;

import androidx.constraintlayout.core.motion.utils.DifferentialInterpolator;
import androidx.constraintlayout.core.motion.utils.Easing;

public final class EasingInterpolator implements DifferentialInterpolator {
    public float currentInput;
    public final Easing easing;

    public EasingInterpolator(Easing easing) {
        this.easing = easing;
    }

    @Override
    public final float getInterpolation(float x) {
        // Before any getInterpolation call, velocity is taken at 0.
        currentInput = x;
        double value = easing.get(x);
        return (float) value;
    }

    @Override
    public final float getVelocity() {
        double velocity = easing.getDiff((double) this.currentInput);
        return (float) velocity;
    }
}
