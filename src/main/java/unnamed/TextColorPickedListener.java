/*
 * Colour-picker callback bound to exactly one of two screens. The constructor used sets one field
 * and nulls the other, and colorPicked branches on which one is set. Only AddGratta also keeps the
 * colour as text.
 */
package unnamed;

import com.custom.posa.AddGratta;
import com.custom.posa.AddOperatore;
import com.custom.posa.colorPicker.RainbowPickerDialogNew;

/**
 * Text colour picked in AddGratta or AddOperatore: stored (AddGratta) and applied to the preview
 * texts.
 */
public final class TextColorPickedListener implements RainbowPickerDialogNew.OnColorPickedListener {
    public final AddGratta gratta;
    public final AddOperatore operatore;

    public TextColorPickedListener(AddGratta gratta) {
        this.gratta = gratta;
        this.operatore = null;
    }

    public TextColorPickedListener(AddOperatore operatore) {
        this.gratta = null;
        this.operatore = operatore;
    }

    @Override
    public final void colorPicked(int color) {
        if (gratta != null) {
            // Alpha is masked off, so for example 0xFF336699 is stored as "#336699".
            gratta.textColor = String.format("#%06X", 0xFFFFFF & color);
            gratta.nameView.setTextColor(color);
            gratta.priceView.setTextColor(color);
        } else {
            operatore.nameView.setTextColor(color);
            operatore.priceView.setTextColor(color);
        }
    }
}
