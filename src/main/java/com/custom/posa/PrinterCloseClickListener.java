/*
 * Empty click handler, so printer message dialog buttons only close the dialog.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class PrinterCloseClickListener implements DialogInterface.OnClickListener
{
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Do nothing
	}
}
