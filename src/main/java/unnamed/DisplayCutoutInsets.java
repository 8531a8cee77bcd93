/*
 * Returns the waterfall insets of a display cutout; the platform call exists only from API 30.
 */
package unnamed;

import android.graphics.Insets;
import android.view.DisplayCutout;

public final class DisplayCutoutInsets {
    public static Insets getWaterfallInsetsOf(DisplayCutout displayCutout) {
        return displayCutout.getWaterfallInsets();
    }
}
