package unnamed;

import com.custom.posa.AddAziendeBP;
import com.custom.posa.colorPicker.RainbowPickerDialogNew;

/**
 * Background colour picked: stored as six hex digits and shown on the preview button.
 */
public final class PrimaryColorPickListener implements RainbowPickerDialogNew.OnColorPickedListener {
    public final AddAziendeBP activity;

    public PrimaryColorPickListener(AddAziendeBP activity) {
        this.activity = activity;
    }

    @Override
    public final void colorPicked(int color) {
        activity.backgroundColor = String.format("#%06X", 0xFFFFFF & color);
        activity.colorButton.setBackgroundColor(color);
    }
}
