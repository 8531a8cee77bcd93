package com.custom.posa;

import android.app.Dialog;
import android.view.View;

import com.custom.posa.dao.Scontrino;

/**
 * OK of the discount error popup (invalid or missing percentage): clears the receipt's pending keypad input, so the
 * refused discount is not kept, and closes the popup.
 */
public final class PercentualeNonValidaPopupHandler implements CustomDialogs.OnClickButtonPopup {
	public final Scontrino scontrino;

	public PercentualeNonValidaPopupHandler(Scontrino scontrino) {
		this.scontrino = scontrino;
	}

	@Override
	public void onClickBtPopup(View view, Dialog dialog) {
		scontrino.resetTastiera();
		dialog.dismiss();
	}
}
