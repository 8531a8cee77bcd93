package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * OK of "spread the discounts over the rows?": spreads them on the current receipt, as is done
 * at once when it has none, and answers true.
 */
public final class SpalmaScontiOkListener implements CustomDialogs.OnClickButtonPopup {
	public final PagamentiActivity.OnSpalmaScontiResponse response;

	public SpalmaScontiOkListener(PagamentiActivity.OnSpalmaScontiResponse response) {
		this.response = response;
	}

	@Override
	public void onClickBtPopup(View view, Dialog dialog) {
		dialog.dismiss();
		StaticState.ScontrinoCorrente.spalmaSconti();
		response.onResponse(true);
	}
}
