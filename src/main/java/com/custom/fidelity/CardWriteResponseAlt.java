/*
 * Write callback bound to the dialog held by a FidelityDialogListener. A completed write saves the
 * card on the dialog, then either closes it for the A5 caller or rebuilds the panels as info page
 * 0. A failed write stores "NAME - message" as the error and closes the dialog.
 */
package com.custom.fidelity;

import com.custom.fidelity.FidelityWrapper.OperationError;
import com.custom.fidelity.FidelityWrapper.WriteResponse;
import com.custom.reader.dao.Card;

public final class CardWriteResponseAlt implements WriteResponse
{
	public final FidelityDialogListener listener;
	
	public CardWriteResponseAlt(FidelityDialogListener fdl) { listener = fdl; }

	@Override
	public void onWriteComplete(Card card) {
		listener.dialog.card = card;
		if(listener.dialog.activityCaller == FidelityDialog.ACTIVITY_CALLER_A5){
			listener.dialog.dismiss();
			listener.dialog.dismiss();
		} else {
			listener.dialog.voidView();
			listener.dialog.onCreateInfoPage(0);
		}
	}
	
	@Override
	public void onWriteError(OperationError error, String mess) {
		listener.dialog.errorPresent = true;
		listener.dialog.errorMessage =  error.name()+" - "+mess;
		listener.dialog.dismiss();
	}

}
