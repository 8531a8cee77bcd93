/*
 * Closes the activation screen with RESULT_CANCELED after a failed license copy, resetting the
 * saved panel index to 0; the activity is reached through the apply listener.
 */
package com.custom.posa;

import android.app.Activity;
import android.content.DialogInterface;

public final class ExitOnErrorClickListener implements DialogInterface.OnClickListener {
	
	public final ApplyLicenseClickListener applyListener;
	
	public ExitOnErrorClickListener(ApplyLicenseClickListener appl) {
		applyListener = appl;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		ActivationActivityNew a = applyListener.dialogRunnable.loader.activity;
		
		ActivationActivityNew.ACTIVATION_FROM_LAY = 0;
		a.setResult(Activity.RESULT_CANCELED);
		a.finishWithAnimation();
	}
}
