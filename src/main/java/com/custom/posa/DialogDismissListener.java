/*
 * A button listener that does nothing on click, leaving the dialog to close itself when the button
 * is pressed.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
	
	
	public DialogDismissListener(){
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
