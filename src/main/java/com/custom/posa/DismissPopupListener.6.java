package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * Popup button handler that does nothing but close its dialog.
 */
public final class DismissPopupListener implements CustomDialogs.OnClickButtonPopup{
	@Override
	public void onClickBtPopup(View v, Dialog mDialog) {
		mDialog.dismiss();
	}
}
