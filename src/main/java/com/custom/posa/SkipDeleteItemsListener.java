package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * NO of "delete the department's articles too?": closes the dialog, the articles stay.
 */
public final class SkipDeleteItemsListener implements CustomDialogs.OnClickButtonPopup {
	@Override
	public void onClickBtPopup(View view, Dialog dialog) {
		dialog.dismiss();
	}
}
