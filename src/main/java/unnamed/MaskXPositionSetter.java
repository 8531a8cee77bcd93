package unnamed;

import androidx.annotation.FloatRange;

/**
 * The percentage is a fraction from 0 to 1, not 0 to 100.
 */
public interface MaskXPositionSetter {
    /**
     * Sets the x percentage position of the mask.
     */
    void setMaskXPercentage(@FloatRange(from = 0.0, to = 1.0) float percentage);
}
