package unnamed;

import com.custom.posa.AddBuoniPasto;
import com.custom.posa.colorPicker.RainbowPickerDialogNew;

/**
 * Background colour picked: stored as six hex digits and shown on the preview button.
 */
public final class PrimaryColorListener implements RainbowPickerDialogNew.OnColorPickedListener {
    public final AddBuoniPasto activity;

    public PrimaryColorListener(AddBuoniPasto activity) {
        this.activity = activity;
    }

    @Override
    public final void colorPicked(int color) {
        activity.colorHex = String.format("#%06X", 0xFFFFFF & color);
        activity.colorButton.setBackgroundColor(color);
    }
}
