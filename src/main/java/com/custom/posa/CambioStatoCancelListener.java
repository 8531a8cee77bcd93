/*
 * Click handler that does nothing, so pressing its button just closes the dialog.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class CambioStatoCancelListener implements DialogInterface.OnClickListener
{
	public CambioStatoCancelListener()
	{
		super();
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {}
}
