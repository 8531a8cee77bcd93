/*
 * Applies a license found by LicenseLoader once the user confirms: copies the found file to the
 * fixed posa_license path unless it already is that path, then broadcasts a media scan. On success
 * it reloads the key, deletes the source if it lies under the external path and calls
 * showPanel(5); a failed copy or close shows an error whose OK closes the screen through
 * ExitOnErrorClickListener.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;

import com.custom.posa.dao.PosaLicenceInfo;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.utils.Costanti;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public final class ApplyLicenseClickListener implements DialogInterface.OnClickListener {
	
	public final LicenseDialogRunnable dialogRunnable;
	
	public ApplyLicenseClickListener(LicenseDialogRunnable r) {
		dialogRunnable = r;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		String targetPath = Costanti.external_path + "/posa_license/" + "posa.lic";
		
		boolean saved = true;
		
		// When the found file already is the target, nothing is copied and saved stays true.
		if (!targetPath.equals(dialogRunnable.loader.activity.licenseFilePath)) {
			File f = new File(targetPath);
			File source = new File(dialogRunnable.loader.activity.licenseFilePath);
			FileChannel src = null;
			FileChannel dst = null;
			try {
				src = new FileInputStream(source).getChannel();
				dst = new FileOutputStream(f).getChannel();
				src.transferTo(0, src.size(), dst);
			} catch(Exception e) {
				saved = false;
			} finally {
				try {
					if (src!=null) src.close();
					if (dst!=null) dst.close();
				} catch(Exception e) {
					saved = false;
				}
			}
		}
		
		try {
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(new File(targetPath)));
			dialogRunnable.loader.activity.getApplicationContext().sendBroadcast(intent);
		} catch(Exception e) {}
		if (saved) {
			
			SecureKeyClass.readPosaKeyFromLocalStorage();
			StaticState.SetMobileDeviceLicence(SecureKeyClass.GetMobileLicence());
			
			File old = new File(dialogRunnable.loader.activity.licenseFilePath);
			// Only a source path starting with Costanti.external_path is removed, both from disk
			// and from the media store.
			if (old.exists() && dialogRunnable.loader.activity.licenseFilePath.startsWith(Costanti.external_path)) {
				try {
					old.delete();
					PosaLicenceInfo.deleteFileFromMediaStore(dialogRunnable.loader.activity.getContentResolver(), old);
				} catch(Exception e) {
				}
			}
			
			dialogRunnable.loader.activity.showPanel(5);
			dialogRunnable.loader.activity.refreshLicenseStatus();
		} else {
			AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(dialogRunnable.loader.activity, android.R.style.Theme_DeviceDefault_Light_Dialog)).create();
			alert.setTitle(dialogRunnable.loader.activity.getResources().getString(R.string.Attenzione));
			alert.setMessage(dialogRunnable.loader.activity.getResources().getString(R.string.license_update_error));
			alert.setCancelable(false);
			alert.setCanceledOnTouchOutside(false);
			alert.setButton(AlertDialog.BUTTON_POSITIVE, dialogRunnable.loader.activity.getResources().getString(R.string.OK), new ExitOnErrorClickListener(this));
			alert.show();
		}
	}
}
