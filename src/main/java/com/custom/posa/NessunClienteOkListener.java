package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * OK of "no customer" on an invoice payment: closes it; the payment is not confirmed.
 */
public final class NessunClienteOkListener implements CustomDialogs.OnClickButtonPopup {
	@Override
	public void onClickBtPopup(View view, Dialog dialog) {
		dialog.dismiss();
	}
}
