package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * OK of "customer data missing" on an invoice payment: closes the dialog and confirms the payment
 * anyway (Annulla stops it).
 */
public final class DatiMancantiOkListener implements CustomDialogs.OnClickButtonPopup {
	public final PagamentiActivity activity;

	public DatiMancantiOkListener(PagamentiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickBtPopup(View view, Dialog dialog) {
		dialog.dismiss();
		activity.confermaPagamento();
	}
}
