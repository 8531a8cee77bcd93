/*
 * Shows the outcome of a LicenseLoader search on the UI thread. A found, correct license gets a
 * Yes/No dialog where Yes applies it through ApplyLicenseClickListener and No closes the screen;
 * if the device check failed, the message adds the loader's reason and asks to apply anyway.
 * Otherwise a non-cancellable dialog shows the loader's message and its OK closes the screen.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;

public final class LicenseDialogRunnable implements Runnable {
	
	public final LicenseLoader loader;
	
	public LicenseDialogRunnable(LicenseLoader l) {
		loader = l;
	}
	
	@Override
	public void run() {
		AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(loader.activity, android.R.style.Theme_DeviceDefault_Light_Dialog)).create();
		if(loader.licenseFound) {
			String title = loader.activity.getResources().getString(R.string.Attenzione);
			String msg = "";
			if (!loader.licenseValid) {
				msg = loader.activity.getResources().getString(R.string.LICENSE_POSA_NOT_VALID);
				msg = msg + "\n";
				msg = msg + loader.message + "\n" + "\n";
				msg = msg + loader.activity.getResources().getString(R.string.licenseposa_found_ask_apply_anyway);
			} else {
				msg = loader.activity.getResources().getString(R.string.licenseposa_found_ask_apply);
			}
			// The type description comes from the activity's licenseInfo, which the loader sets
			// before posting this runnable.
			if (loader.activity.licenseInfo!=null) {
				msg = msg + "\n  " + loader.activity.licenseInfo.getLicenseTypeDesc();
			}
			
			alert.setTitle(title);
			alert.setMessage(msg);
			alert.setCanceledOnTouchOutside(false);
			alert.setButton(AlertDialog.BUTTON_POSITIVE, loader.activity.getResources().getString(R.string.SI), new ApplyLicenseClickListener(LicenseDialogRunnable.this));
			alert.setButton(AlertDialog.BUTTON_NEGATIVE, loader.activity.getResources().getString(R.string.NO), new ExitOnRefuseClickListener(LicenseDialogRunnable.this)); //esci dal form
			alert.show();
		} else {
			alert.setTitle(loader.activity.getResources().getString(R.string.Attenzione));
			alert.setMessage(loader.message);
			alert.setCancelable(false);
			alert.setCanceledOnTouchOutside(false);
			alert.setButton(AlertDialog.BUTTON_POSITIVE, loader.activity.getResources().getString(R.string.OK), new ExitOnInvalidClickListener(LicenseDialogRunnable.this));
			alert.show();
		} 
	}
	
}
