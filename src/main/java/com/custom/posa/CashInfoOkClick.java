package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * OK of the cash-keeper levels error dialog: only closes it.
 */
public final class CashInfoOkClick implements CustomDialogs.OnClickButtonPopup {
	@Override
	public void onClickBtPopup(View view, Dialog dialog) {
		dialog.dismiss();
	}
}
