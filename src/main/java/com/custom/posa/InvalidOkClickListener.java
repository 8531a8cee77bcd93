/*
 * Empty OK action for the invalid-document dialog; the click only closes it.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class InvalidOkClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int id) {
		//non fare niente
	}
}
