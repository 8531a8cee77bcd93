package com.custom.posa;

import android.content.DialogInterface;

/**
 * Does nothing; the AlertDialog closes itself after a button click.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
	
	public NoOpClickListener() {
		super();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
