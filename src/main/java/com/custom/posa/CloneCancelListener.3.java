package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of the clone confirmation: closes the dialog and copies nothing.
 */
public final class CloneCancelListener implements CustomDialogs.OnClickButtonPopup
{
	
	@Override
	public void onClickBtPopup(View view, final Dialog dialog)
	{
		dialog.dismiss();
	}
}
