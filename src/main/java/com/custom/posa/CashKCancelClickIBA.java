/*
 * Dialog button listener that cancels the dialog it was clicked in.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class CashKCancelClickIBA implements android.content.DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
