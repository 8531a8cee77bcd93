/*
 * No action of the apply-license dialog: declining closes the whole activation screen with
 * RESULT_CANCELED and resets the saved panel index to 0.
 */
package com.custom.posa;

import android.app.Activity;
import android.content.DialogInterface;

public final class ExitOnRefuseClickListener implements DialogInterface.OnClickListener {
	
	public final LicenseDialogRunnable dialogRunnable;
	
	public ExitOnRefuseClickListener(LicenseDialogRunnable r) {
		dialogRunnable = r;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		//Esci (dall'ultima pagina esce)
		ActivationActivityNew a = dialogRunnable.loader.activity;
		
		ActivationActivityNew.ACTIVATION_FROM_LAY = 0;
		a.setResult(Activity.RESULT_CANCELED);
		a.finishWithAnimation();
	}
}
