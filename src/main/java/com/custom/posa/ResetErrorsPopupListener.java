package com.custom.posa;

import android.app.Dialog;
import android.view.View;

import com.custom.posa.dao.SolviTec.SolviTecWrapper;

public final class ResetErrorsPopupListener implements CustomDialogs.OnClickButtonPopup{

	/**
	 * Dismisses the popup first, then clears errors through SolviTecWrapper.resetErrors().
	 */
	@Override public void onClickBtPopup(View v, Dialog popup) {
		popup.dismiss();
		SolviTecWrapper.resetErrors();
	}

}
