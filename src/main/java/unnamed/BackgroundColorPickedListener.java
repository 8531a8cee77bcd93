/*
 * Stores and shows a colour picked for one of two screens. Each constructor sets exactly one
 * target and leaves the other null, and colorPicked branches on which one is set.
 */
package unnamed;

import com.custom.posa.AddGratta;
import com.custom.posa.AddOperatore;
import com.custom.posa.colorPicker.RainbowPickerDialogNew;

/**
 * Background colour picked in AddGratta or AddOperatore: stored (AddGratta) and shown on the
 * preview button.
 */
public final class BackgroundColorPickedListener implements RainbowPickerDialogNew.OnColorPickedListener {
    public final AddGratta gratta;
    public final AddOperatore operatore;

    public BackgroundColorPickedListener(AddGratta gratta) {
        this.gratta = gratta;
        this.operatore = null;
    }

    public BackgroundColorPickedListener(AddOperatore operatore) {
        this.gratta = null;
        this.operatore = operatore;
    }

    @Override
    public final void colorPicked(int color) {
        if (gratta != null) {
            // Masking with 0xFFFFFF drops the alpha byte before formatting as six hex digits, so
            // 0xFF336699 becomes "#336699"; the same string is then used as the background path.
            gratta.defaultBackgroundColor = String.format("#%06X", 0xFFFFFF & color);
            gratta.backgroundPath = gratta.defaultBackgroundColor;
            gratta.pluButton.setBackgroundColor(color);
        } else {
            // The operator screen only gets the colour on its preview button; nothing is stored as
            // a string.
            operatore.pluButton.setBackgroundColor(color);
        }
    }
}
