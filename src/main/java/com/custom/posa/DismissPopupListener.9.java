package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class DismissPopupListener implements CustomDialogs.OnClickButtonPopup {
	@Override
	public void onClickBtPopup(View v, final Dialog dialog) {
		// Closes the popup without saving or changing anything else.
		dialog.dismiss();
	}
}
