/*
 * OK action of the not-found or not-valid dialog: resets the saved panel index to 0 and closes the
 * screen with RESULT_CANCELED.
 */
package com.custom.posa;

import android.app.Activity;
import android.content.DialogInterface;

public final class ExitOnInvalidClickListener implements DialogInterface.OnClickListener {
	
	public final LicenseDialogRunnable dialogRunnable;
	
	public ExitOnInvalidClickListener(LicenseDialogRunnable r) {
		dialogRunnable = r;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		ActivationActivityNew a = dialogRunnable.loader.activity;
		
		ActivationActivityNew.ACTIVATION_FROM_LAY = 0;
		a.setResult(Activity.RESULT_CANCELED);
		a.finishWithAnimation();
	}
}
