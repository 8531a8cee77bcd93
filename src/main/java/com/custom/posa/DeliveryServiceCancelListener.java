package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * Exit of the "print the delivery orders?" popup: closes it, nothing is printed.
 */
public final class DeliveryServiceCancelListener implements CustomDialogs.OnClickButtonPopup {
	@Override
	public void onClickBtPopup(View view, Dialog dialog) {
		dialog.dismiss();
	}
}
