/*
 * Empty click handler, so a dialog button using it only lets Android close the dialog.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class CloseClickListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Do nothing		
	}
}
