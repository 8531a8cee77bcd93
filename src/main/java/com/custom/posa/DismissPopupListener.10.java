package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * Popup "no" handler: closes the dialog and leaves the activity open.
 */
public final class DismissPopupListener implements CustomDialogs.OnClickButtonPopup {
	public void onClickBtPopup(View v, Dialog dialog) {
		dialog.dismiss();
	}
}
