package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * Close of the POS-connector reversal error popup.
 */
public final class DismissPopupHandler implements CustomDialogs.OnClickButtonPopup {
	@Override
	public void onClickBtPopup(View view, Dialog dialog) {
		dialog.dismiss();
	}
}
