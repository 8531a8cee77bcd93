/*
 * Dialog button handler that cancels whichever dialog owns the clicked button.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class CancelOnClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog,int id) {
		dialog.cancel();
	}
}
