package com.custom.posa;

import android.content.DialogInterface;

/**
 * SI of the confirmation shown by the delete icon of a list row: does nothing beyond closing
 * the dialog, which the AlertDialog does by itself.
 */
public final class TestNoOpClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
