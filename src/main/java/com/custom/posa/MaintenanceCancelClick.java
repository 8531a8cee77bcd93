package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * NO of the maintenance-counter dialog: closes it.
 */
public final class MaintenanceCancelClick implements CustomDialogs.OnClickButtonPopup {
	@Override
	public void onClickBtPopup(View view, Dialog dialog) {
		dialog.dismiss();
	}
}
