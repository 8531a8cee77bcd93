/*
 * Applies a picked color to an AddBuoniPasto screen, recoloring its name and price views and
 * keeping the color as a hex string.
 */
package unnamed;

import com.custom.posa.AddBuoniPasto;
import com.custom.posa.colorPicker.RainbowPickerDialogNew;

public final class ColorPickerListener implements RainbowPickerDialogNew.OnColorPickedListener {
	
	public final AddBuoniPasto activity;
    
	public ColorPickerListener(AddBuoniPasto context) {
		activity = context;
	}
	
	@Override
	public final void colorPicked(int pickedColor) {
    		 // Masking drops the alpha byte, so 0xFF112233 is stored as "#112233".
    		 activity.textColorHex = String.format("#%06X", (0xFFFFFF & pickedColor)); 
     		 activity.nameView.setTextColor(pickedColor);
     		 activity.priceView.setTextColor(pickedColor);
    }

};
