/*
 * Button listener with an empty onClick; the AlertDialog closes itself after the press.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class CloseButtonListener implements
		DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}

}
