package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * Annulla of "customer data missing": closes it; the payment is not confirmed.
 */
public final class DatiMancantiAnnullaListener implements CustomDialogs.OnClickButtonPopup {
	@Override
	public void onClickBtPopup(View view, Dialog dialog) {
		dialog.dismiss();
	}
}
