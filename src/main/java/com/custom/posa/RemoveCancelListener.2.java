package com.custom.posa;

import android.content.DialogInterface;

/**
 * Cancels deletion; the selected document is kept unchanged.
 */
public final class RemoveCancelListener implements DialogInterface.OnClickListener
{
	public RemoveCancelListener()
	{
		super();
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {}
}
