/*
 * Click handler that does nothing, so OK only closes the dialog.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class NoDocumentOkListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface arg0, int arg1) {}
}
