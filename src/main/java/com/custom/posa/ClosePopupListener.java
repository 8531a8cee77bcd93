package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class ClosePopupListener implements CustomDialogs.OnClickButtonPopup {
	@Override
	public void onClickBtPopup(View view, Dialog dialog) {
		// Only closes the popup; the activity stays open.
		dialog.dismiss();
	}
}
