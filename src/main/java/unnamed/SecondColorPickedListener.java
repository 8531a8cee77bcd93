package unnamed;

import com.custom.posa.AddArticoli;
import com.custom.posa.colorPicker.RainbowPickerDialogNew;

/**
 * Text colour picked: stored as six hex digits and applied to the PLU preview texts.
 */
public final class SecondColorPickedListener implements RainbowPickerDialogNew.OnColorPickedListener {
    public final AddArticoli activity;

    public SecondColorPickedListener(AddArticoli activity) {
        this.activity = activity;
    }

    @Override
    public final void colorPicked(int color) {
        activity.textColorHex = String.format("#%06X", 0xFFFFFF & color);
        activity.pluNameView.setTextColor(color);
        activity.pluPriceView.setTextColor(color);
    }
}
