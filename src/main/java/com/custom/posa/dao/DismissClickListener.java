/*
 * Dialog button listener that closes its dialog, ignoring which button was pressed.
 */
package com.custom.posa.dao;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick (DialogInterface dialog, int which) {
	    dialog.dismiss();
    }

}
