/*
 * Dialog click listener whose handler ignores both the dialog and the button id.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int id) {
		//non fare niente
	}
}
