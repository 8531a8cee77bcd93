/*
 * Popup button callback that dismisses the dialog it was clicked in.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class CashKDismissPopupIADAA implements CustomDialogs.OnClickButtonPopup {
	@Override
	public void onClickBtPopup(View view, Dialog customDialog) {						
		customDialog.dismiss();
	}
}
