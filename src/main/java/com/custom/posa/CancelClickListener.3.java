package com.custom.posa;

import android.content.DialogInterface;

/**
 * Button listener with no action; AlertDialog buttons dismiss the dialog themselves.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Do nothing
	}
}
