package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of the clone confirmation: closes the dialog without cloning.
 */
public final class CloneCancelPopup implements CustomDialogs.OnClickButtonPopup
{
	@Override
	public void onClickBtPopup(View v, Dialog dialog)
	{
		dialog.dismiss();
	}
}
