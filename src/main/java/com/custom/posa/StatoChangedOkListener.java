/*
 * Click handler that does nothing, so OK just closes the success notice.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class StatoChangedOkListener implements DialogInterface.OnClickListener
{
	public StatoChangedOkListener()
	{
		super();
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {}
}
