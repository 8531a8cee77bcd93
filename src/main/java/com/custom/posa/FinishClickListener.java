/*
 * Dialog button listener that closes the settings activity held by the given PrefsAdvanced,
 * whichever button was pressed.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class FinishClickListener implements DialogInterface.OnClickListener {
	
	public final CudroidPreference.PrefsAdvanced prefs;
	
	public FinishClickListener(final CudroidPreference.PrefsAdvanced myActivity) {
		this.prefs = myActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		prefs.settingsActivity.finish();
	}
}
