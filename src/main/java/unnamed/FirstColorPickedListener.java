package unnamed;

import com.custom.posa.AddArticoli;
import com.custom.posa.colorPicker.RainbowPickerDialogNew;

/**
 * Background colour picked: stored as six hex digits and shown on the PLU preview.
 */
public final class FirstColorPickedListener implements RainbowPickerDialogNew.OnColorPickedListener {
    public final AddArticoli activity;

    public FirstColorPickedListener(AddArticoli activity) {
        this.activity = activity;
    }

    @Override
    public final void colorPicked(int color) {
        activity.colorHex = String.format("#%06X", 0xFFFFFF & color);
        activity.pluButton.setBackgroundColor(color);
    }
}
