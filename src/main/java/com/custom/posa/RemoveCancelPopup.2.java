package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of the delete confirmation: closes the dialog without deleting.
 */
public final class RemoveCancelPopup implements CustomDialogs.OnClickButtonPopup
{
	@Override
	public void onClickBtPopup(View v, Dialog dialog)
	{
		dialog.dismiss();
	}
}
