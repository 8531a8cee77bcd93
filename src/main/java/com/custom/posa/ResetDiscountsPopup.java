/*
 * Popup button handler that simulates a click on the payment screen's buttonDirect, reports false
 * to the stored discount callback, and then closes the dialog.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class ResetDiscountsPopup implements CustomDialogs.OnClickButtonPopup {
	
	public final PagamentiActivity.OnSpalmaScontiResponse response;

	public final PagamentiActivity paymentActivity;
	
	public ResetDiscountsPopup(PagamentiActivity paymentActivity, PagamentiActivity.OnSpalmaScontiResponse response) {
		this.paymentActivity = paymentActivity;
		this.response = response;
	}

	@Override
	public final void onClickBtPopup(final View v, final Dialog mDialog) {
		// performClick runs the button's own listener at once, before the callback receives false.
		paymentActivity.buttonDirect.performClick();
		response.onResponse(false);
		mDialog.dismiss();
	}
}
