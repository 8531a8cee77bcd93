package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * NO of "a non-cash payment field is filled, go on?": closes the dialog, the payment does not go on.
 */
public final class CancelCashPaymentPopupListener implements CustomDialogs.OnClickButtonPopup {
	@Override
	public void onClickBtPopup(View view, Dialog dialog) {
		dialog.dismiss();
	}
}
