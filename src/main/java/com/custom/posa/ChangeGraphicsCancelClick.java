package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * NO of the "image present" warning on "change graphics": closes it, the graphics stay.
 */
public final class ChangeGraphicsCancelClick implements CustomDialogs.OnClickButtonPopup {
	@Override
	public void onClickBtPopup(View view, Dialog dialog) {
		dialog.dismiss();
	}
}
