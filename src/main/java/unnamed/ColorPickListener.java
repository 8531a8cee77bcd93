/*
 * Color-picker callback that stores the picked color as a hex string on the AddAziendeBP screen
 * and applies it to that screen's name and price views.
 */
package unnamed;

import com.custom.posa.AddAziendeBP;
import com.custom.posa.colorPicker.RainbowPickerDialogNew;

public final class ColorPickListener implements RainbowPickerDialogNew.OnColorPickedListener {
    public final AddAziendeBP activity;

    @Override // com.custom.posa.colorPicker.RainbowPickerDialogNew.OnColorPickedListener
    public final void colorPicked(int color) {
        // Masking with 16777215 keeps only the low 24 bits, so 0xFF336699 becomes "#336699"; %06X
        // zero-pads small values, so 0x0000FF becomes "#0000FF".
        activity.textColor = String.format("#%06X", Integer.valueOf(color & 16777215));
        activity.nameView.setTextColor(color);
        activity.priceView.setTextColor(color);
    }

    public ColorPickListener(AddAziendeBP addAziendeBP) {
        this.activity = addAziendeBP;
    }
}
