/*
 * Popup button handler whose only action is to close the dialog it was clicked in.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class PlainDismissPopup implements CustomDialogs.OnClickButtonPopup {
	
	public PlainDismissPopup() {
		super();
	}

	@Override
	public final void onClickBtPopup(final View v, final Dialog mDialog) {
		mDialog.dismiss();
	}
}
