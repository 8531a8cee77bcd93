/*
 * Popup button handler that only dismisses the dialog whose button was pressed.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class ClosePopupListener implements CustomDialogs.OnClickButtonPopup {
	@Override
	public void onClickBtPopup(View view, Dialog dialog) {
		dialog.dismiss();
	}
}
