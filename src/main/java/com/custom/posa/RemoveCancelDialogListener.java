/*
 * Dialog button listener that ignores the click and both of its arguments, leaving any closing to
 * the dialog.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class RemoveCancelDialogListener implements DialogInterface.OnClickListener
{
	public RemoveCancelDialogListener()
	{
		super();
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {}
}
