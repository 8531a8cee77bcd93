/*
 * Stateless final dialog click listener; its handler leaves the dialog and button id untouched.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class NoClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int id) {
		//non fare niente
	}
}
