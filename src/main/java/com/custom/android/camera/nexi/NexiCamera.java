/*
 * Starts an external scanner activity in single mode with request code 3000 and remembers the
 * listener for that scan. A matching OK result passes the CODE and FORMAT extras to the listener.
 * ScanBarcode must run before the result arrives, and ctx must be an Activity or the cast throws.
 */
package com.custom.android.camera.nexi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.custom.android.camera.CameraInterface;

public class NexiCamera {


	public CameraInterface.BarcodeInterface listener = null;

	public void ScanBarcode(Context ctx, CameraInterface.BarcodeInterface listener) {
		this.listener = listener;

		Intent i = new Intent(SCANNER_INTENT_ACTION);
		i.putExtra("MODE", "SINGLE");
		IntentFilter filter = new IntentFilter();
		filter.addAction(SCANNER_RESULT_INTENT_ACTION);
		Activity activity = (Activity) ctx;
		activity.startActivityForResult(i, 3000);
	}

	private static final String SCANNER_INTENT_ACTION = "belvino.intent.action.SCANNER";
	private static final String SCANNER_RESULT_INTENT_ACTION = "belvino.intent.action.SCANNER_RESULT";

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and cancelled results are ignored. A later ScanBarcode replaces the
		// listener, so only the most recent caller is notified.
		if (requestCode == 3000 && resultCode == Activity.RESULT_OK) {
			String code = data.getStringExtra("CODE");
			String format = data.getStringExtra("FORMAT");
			if (this.listener!=null) {
				this.listener.onBarcodeScanned(code, format);
			}
		}
	}

}
