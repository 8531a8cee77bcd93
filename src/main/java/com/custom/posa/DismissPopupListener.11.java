package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * Popup callback that only closes the dialog and does nothing else.
 */
public final class DismissPopupListener implements CustomDialogs.OnClickButtonPopup {
	@Override
	public final void onClickBtPopup(final View v, final Dialog dialog) {
		dialog.dismiss();
	}
}
