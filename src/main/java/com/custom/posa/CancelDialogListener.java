/*
 * Cancels the dialog it is attached to, whichever button was pressed.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
	
	public CancelDialogListener(){
		
	}
	
	@Override public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
