/*
 * Dialog button listener that closes its dialog whichever button was pressed; the error details
 * dialog uses it for its OK button.
 */
package com.custom.posa.dao;

import android.content.DialogInterface;

public final class ErrorDetailsDismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
	    dialog.dismiss();
    }

}
