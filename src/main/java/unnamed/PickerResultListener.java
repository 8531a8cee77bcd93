package unnamed;

import com.custom.posa.Mono_Activity;
import com.custom.posa.colorPicker.RainbowPickerDialogNew;

/**
 * Text colour picked: stored as six hex digits and applied to the PLU preview texts.
 */
public final class PickerResultListener implements RainbowPickerDialogNew.OnColorPickedListener {
    public final Mono_Activity activity;

    public PickerResultListener(Mono_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void colorPicked(int color) {
        activity.pluTextColor = String.format("#%06X", 0xFFFFFF & color);
        activity.textPluName.setTextColor(color);
        activity.textPluPrice.setTextColor(color);
    }
}
