/*
 * Popup button handler that does nothing but dismiss the dialog passed to it.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class SimpleDismissPopup implements CustomDialogs.OnClickButtonPopup {
	
	public SimpleDismissPopup() {
		super();
	}

	@Override
	public final void onClickBtPopup(final View v, final Dialog dialog) {
		dialog.dismiss();
	}
}
