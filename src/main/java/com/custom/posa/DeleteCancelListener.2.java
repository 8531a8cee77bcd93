package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of the delete confirmation: closes the dialog and deletes nothing.
 */
public final class DeleteCancelListener implements CustomDialogs.OnClickButtonPopup
{
	
	@Override
	public void onClickBtPopup(View view, final Dialog dialog)
	{
		dialog.dismiss();
	}
}
