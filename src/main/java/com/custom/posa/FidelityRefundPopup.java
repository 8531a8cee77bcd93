/*
 * Popup button handler that closes the current dialog and opens a FidelityDialog for a REFOUND
 * operation, stored in the activity's fidelityDialog field. A toast with the returned message
 * appears only when the operation reports success.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

import com.custom.fidelity.FidelityDialog;
import com.custom.reader.dao.Card;

public final class FidelityRefundPopup implements CustomDialogs.OnClickButtonPopup {
	
	public final PagamentiActivity activity;
	
	public FidelityRefundPopup(PagamentiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClickBtPopup(final View v, final Dialog mDialog) {
		
		// The popup is dismissed before the new dialog is built, so the two are not shown
		// together.
		mDialog.dismiss();
		
		activity.fidelityDialog = new FidelityDialog(activity, FidelityDialog.FidelityOperation.REFOUND, new FidelityDialog.DialogResult() {

			@Override
			public void onDialogResult(final boolean isOK, final String message, final Card card) {
				if (isOK) {
					Custom_Toast.makeText(activity, message, Custom_Toast.LENGTH_LONG).show();
				}
			}
		});
		activity.fidelityDialog.show();
	}
}
