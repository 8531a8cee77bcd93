/*
 * Used as the NO button of the exit prompt in Wizard_Start_Activity, it only closes the dialog and
 * the wizard stays open.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class WizardDismissPopup implements CustomDialogs.OnClickButtonPopup {
	
	public WizardDismissPopup() {
		super();
	}

	@Override
	public final void onClickBtPopup(final View v, final Dialog mDialog) {
		mDialog.dismiss();
	}
}
