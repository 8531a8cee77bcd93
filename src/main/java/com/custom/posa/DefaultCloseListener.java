/*
 * No-op button handler; pressing the AlertDialog button already dismisses the dialog.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class DefaultCloseListener implements
		DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}

}
