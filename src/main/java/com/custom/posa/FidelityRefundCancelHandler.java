package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * NO of "refund the fidelity card?" after a cash-keeper error: closes the dialog, no refund.
 */
public final class FidelityRefundCancelHandler implements CustomDialogs.OnClickButtonPopup {
	@Override
	public void onClickBtPopup(View view, Dialog dialog) {
		dialog.dismiss();
	}
}
