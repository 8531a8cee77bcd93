package com.custom.posa;

import android.content.DialogInterface;

/**
 * Negative button that does nothing; the AlertDialog dismisses itself.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
