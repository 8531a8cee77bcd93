/*
 * Stores a colour chosen in the picker on the activity as a hex string, sets the image-selected
 * flag and paints the PLU colour button with it.
 */
package unnamed;

import com.custom.posa.Mono_Activity;
import com.custom.posa.colorPicker.RainbowPickerDialogNew;

public final class ColorPickedListener implements RainbowPickerDialogNew.OnColorPickedListener {

    public final Mono_Activity activity;

    @Override
    public final void colorPicked(int color) {
        activity.imageSelectedFlag = true;
        // Masking keeps the low 24 RGB bits and drops alpha, so 0xFF3366CC becomes "#3366CC"; %06X
        // pads with zeros, so 0x0000FF gives "#0000FF".
        activity.pluBackgroundColor = String.format(
                "#%06X",
                0xFFFFFF & color
        );
        activity.buttonPluColor.setBackgroundColor(color);
    }

    public ColorPickedListener(Mono_Activity activity) {
        this.activity = activity;
    }
}
