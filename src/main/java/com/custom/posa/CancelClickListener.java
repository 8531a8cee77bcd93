/*
 * Dialog click handler that does nothing, so the button only closes the dialog.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
