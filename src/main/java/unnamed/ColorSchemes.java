/*
 * Holds four ColorSchemeFactory constants that turn an animation fraction inside a start/end
 * fraction range into a ColorPair of two integers. Each one builds the pair from the constant 255
 * and from ColorInterpolator.lerp calls whose ends are 0 and 255.
 */
package unnamed;

import androidx.annotation.RequiresApi;

@RequiresApi(21)
public final class ColorSchemes {
    public static final ColorSchemeFactory FADE_IN = new ColorSchemeFactory() {
        @Override
        public final ColorPair evaluate(float fraction, float startFraction, float endFraction) {
            // FADE_IN keeps the first value at 255 and gives lerp 0 at startFraction and 255 at
            // endFraction for the second; it is the only scheme that passes true to ColorPair.
            int endValue = ColorInterpolator.lerp(0, startFraction, endFraction, 255, fraction);
            return new ColorPair(255, endValue, true);
        }
    };
    public static final ColorSchemeFactory FADE_OUT = new ColorSchemeFactory() {
        @Override
        public final ColorPair evaluate(float fraction, float startFraction, float endFraction) {
            // FADE_OUT is the mirror case: the second value stays 255 and lerp gets 255 at
            // startFraction and 0 at endFraction for the first.
            int startValue = ColorInterpolator.lerp(255, startFraction, endFraction, 0, fraction);
            return new ColorPair(startValue, 255, false);
        }
    };
    public static final ColorSchemeFactory CROSS_FADE = new ColorSchemeFactory() {
        @Override
        public final ColorPair evaluate(float fraction, float startFraction, float endFraction) {
            // CROSS_FADE changes both values over the same range, in opposite directions.
            int startValue = ColorInterpolator.lerp(255, startFraction, endFraction, 0, fraction);
            int endValue = ColorInterpolator.lerp(0, startFraction, endFraction, 255, fraction);
            return new ColorPair(startValue, endValue, false);
        }
    };
    public static final ColorSchemeFactory FADE_THROUGH = new ColorSchemeFactory() {
        @Override
        public final ColorPair evaluate(float fraction, float startFraction, float endFraction) {
            // The start fades out before the threshold, the end fades in after it
            float threshold = PaymentFieldHelper.interpolate(endFraction, startFraction, 0.35f, startFraction);
            // The threshold from PaymentFieldHelper.interpolate, built from the two fractions and
            // 0.35, splits the range between the two lerp calls.
            int startValue = ColorInterpolator.lerp(255, startFraction, threshold, 0, fraction);
            int endValue = ColorInterpolator.lerp(0, threshold, endFraction, 255, fraction);
            return new ColorPair(startValue, endValue, false);
        }
    };
}
