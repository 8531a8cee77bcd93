package com.custom.posa;

import android.content.DialogInterface;

/**
 * Handler that does nothing; an AlertDialog button still closes its dialog after calling it.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
	public void onClick(final DialogInterface dialog, final int which) {
	}
}
