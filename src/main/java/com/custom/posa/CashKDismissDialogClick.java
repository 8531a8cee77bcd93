/*
 * Dialog button listener that dismisses the AlertDialog passed to its constructor, instead of the
 * dialog the click came from.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class CashKDismissDialogClick implements android.content.DialogInterface.OnClickListener {
	private final AlertDialog show;

	public CashKDismissDialogClick(AlertDialog show) {
		this.show = show;
	}

		@Override
		public void onClick(DialogInterface dialog, int id) {
			show.dismiss();
		}
	}
