/*
 * Searches storage for a license file on a background thread and hands the outcome to
 * LicenseDialogRunnable on the UI thread. Each pass probes three places in order,
 * posa_license/posa.lic on the USB drive, the upload folder under the external path, then posa.lic
 * at the USB drive directory, and repeats until one holds a non-empty file or the activity's
 * stopRequested flag is set. The found file is parsed and checked against the device;
 * licenseFound, licenseValid and message carry the result to the dialog, and
 * activity.licenseFilePath keeps the path ApplyLicenseClickListener copies from.
 */
package com.custom.posa;

import com.custom.posa.dao.PosaLicenceInfo;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.utils.Costanti;

import java.io.File;

public final class LicenseLoader implements Runnable {
	
	public boolean licenseFound;
	public boolean licenseValid;
	public String message;
	public final ActivationActivityNew activity; //riferimento alla activity chiamante!
	
	public LicenseLoader(ActivationActivityNew a) {
		activity = a;
		licenseFound = false;
		licenseValid = false;
		message = "";
	}

	/**
	 * A stop flag set before the run starts ends it at once; the flag is cleared on the way out so
	 * the next start is not blocked.
	 */
	@Override
	public void run() {
		if (activity.stopRequested) {
			activity.stopRequested = false;
			return;
		}
		
		long timeStart = System.currentTimeMillis();
		//0) Cerco nell'usb di backup se c'e' un file licenza in posa_license...
		licenseFound = false;
		message = "";
		boolean found = false;
		// keeps polling until a license file turns up or the search is stopped
		while (!found) {
			// Checked at the top of each pass, so exitView ends the search within one pass.
			if (activity.stopRequested) {
				activity.stopRequested = false;
				return;
			}
			if (!found) {
				BackupManagerUSB bck = null;
				try {
					// Built anew on every pass; if construction throws, the USB probe is skipped
					// for that pass.
					bck = new BackupManagerUSB(activity.getContentResolver(),new File(""));
				} catch (Exception e) {
					bck = null;
				}
				if (bck!=null) {
					if (bck.usbPresente()) {
						String s = bck.getUSB_DRIVE_DIR();
						if (s!=null) {
							// Assigned before the existence test, so after a miss the field holds
							// the last probed path until a later probe matches.
							activity.licenseFilePath = s + "/posa_license/" + "posa.lic";
							try {
							File endFile = new File(activity.licenseFilePath);
							if (endFile.exists() && endFile.length()>0) {
								found = true;
							}
							} catch(Exception e) {}
						}
					}
				}
			}
			//1) cerco nella cartella upload di posa_license
			if (!found) {
				activity.licenseFilePath = Costanti.external_path + "/posa_license/upload/" + "posa.lic";
				try {
				File endFile = new File(activity.licenseFilePath);
				if (endFile.exists() && endFile.length()>0) {
					found = true;
				}
				} catch(Exception e) {}
			}
			
			//01) Cerco nel backup usb	
			if (!found) {
				BackupManagerUSB bck1 = null;
				try {
					bck1 = new BackupManagerUSB(activity.getContentResolver(),new File(""));
				} catch (Exception e) {
					bck1 = null;
				}
				if (bck1!=null) {
					if (bck1.usbPresente()) {
						String s = bck1.getUSB_DRIVE_DIR();
						if (s!=null) {
							activity.licenseFilePath = s + "posa.lic";
							try {
							File endFile = new File(activity.licenseFilePath);
							if (endFile.exists() && endFile.length()>0) {
								found = true;
							}
							} catch(Exception e) {}
						}
					}
				}
			}
		}
		
		// Left set after a find; each start path in the activity clears it before launching a new
		// thread.
		activity.stopRequested = true;
		
		if (found) {
		activity.licenseInfo = PosaLicenceInfo.readPosaLicenseFromPath(activity.licenseFilePath);
		// A correct license that fails the device check still counts as found, so the dialog
		// offers to apply it anyway with the reason from keyErrorMessage.
		if (activity.licenseInfo.isCorrect()) {
			this.licenseFound = true;
			SecureKeyClass.KeyErrno[] errnoArray = new SecureKeyClass.KeyErrno[1];
			if(SecureKeyClass.checkPosaLicense(activity, activity.licenseInfo,errnoArray)) {
				
				this.licenseValid = true;
			} else {
				this.licenseValid = false;
				this.message = activity.keyErrorMessage(errnoArray[0]);
			}
		} else {
			this.licenseFound = false;
			this.message = activity.getResources().getString(R.string.license_found_not_valid);
		}
		} else {
			this.licenseFound = false;
			this.message = activity.getResources().getString(R.string.license_not_found);
		}
		
		// The dialog is built on the main thread, so the result is posted there with this loader
		// as its source.
		activity.runOnUiThread(new LicenseDialogRunnable(LicenseLoader.this));
	}
}
