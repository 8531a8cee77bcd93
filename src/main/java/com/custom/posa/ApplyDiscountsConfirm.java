/*
 * Confirm handler for a popup: calls spalmaSconti on StaticState.ScontrinoCorrente, reports true
 * to the stored response callback, then closes the dialog.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class ApplyDiscountsConfirm implements CustomDialogs.OnClickButtonPopup {
	
	public final PagamentiActivity.OnSpalmaScontiResponse response;
	
	public ApplyDiscountsConfirm(PagamentiActivity.OnSpalmaScontiResponse response) {
		this.response = response;
	}

	@Override
	public final void onClickBtPopup(final View v, final Dialog mDialog) {
		StaticState.ScontrinoCorrente.spalmaSconti();
		response.onResponse(true);
		mDialog.dismiss();
	}
}
