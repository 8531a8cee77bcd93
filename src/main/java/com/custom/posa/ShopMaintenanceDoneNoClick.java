package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * Exit of the "maintenance done?" dialog: closes it, the counter is not reset.
 */
public final class ShopMaintenanceDoneNoClick implements CustomDialogs.OnClickButtonPopup {
	@Override
	public void onClickBtPopup(View view, Dialog dialog) {
		dialog.dismiss();
	}
}
