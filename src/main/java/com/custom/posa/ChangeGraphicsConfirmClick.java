package com.custom.posa;

import android.app.Dialog;
import android.view.View;

import com.custom.posa.colorPicker.RainbowPickerDialogNew;

/**
 * SI of the "image present" warning on "change graphics": closes the warning and opens the colour
 * picker, as is done at once when the article has no image.
 */
public final class ChangeGraphicsConfirmClick implements CustomDialogs.OnClickButtonPopup {
	public final AddArticoli parent;

	public ChangeGraphicsConfirmClick(AddArticoli parent) {
		this.parent = parent;
	}

	@Override
	public void onClickBtPopup(View view, Dialog dialog) {
		dialog.dismiss();
		new RainbowPickerDialogNew(parent.activity, parent.color2_listener, parent.color1_listener, "", 0).show();
	}
}
