package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * Annulla of "spread the discounts over the rows?": the receipt stays as it is and the answer is
 * false.
 */
public final class SpalmaScontiAnnullaListener implements CustomDialogs.OnClickButtonPopup {
	public final PagamentiActivity activity;
	public final PagamentiActivity.OnSpalmaScontiResponse response;

	public SpalmaScontiAnnullaListener(PagamentiActivity activity, PagamentiActivity.OnSpalmaScontiResponse response) {
		this.activity = activity;
		this.response = response;
	}

	@Override
	public void onClickBtPopup(View view, Dialog dialog) {
		dialog.dismiss();
		response.onResponse(false);
	}
}
