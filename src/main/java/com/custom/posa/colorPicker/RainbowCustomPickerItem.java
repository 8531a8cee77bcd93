/*
 * Plain holder for one swatch's text color, background color and selection flag, read and written
 * by RainbowCustomPickerAdapter.
 */
package com.custom.posa.colorPicker;

public class RainbowCustomPickerItem {

	/**
	 * Starts false, so new swatches show no border.
	 */
	public boolean selected = false;
	
	public int textColor;
	public int backgroundColor;
	
	public int getBackgroundColor() {
		return backgroundColor;
	}
	public int getTextColor() {
		return textColor;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	
}
