/*
 * Click handler that does nothing, so pressing OK only closes the no-document notice.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class NoDocumentSelectedOkListener implements DialogInterface.OnClickListener
{
	public NoDocumentSelectedOkListener()
	{
		super();
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {}
}
