package com.custom.posa;

import android.content.DialogInterface;

/**
 * Negative-button handler; cancel() also triggers any cancel listener set on the dialog.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int flags) {
        dialog.cancel();
    }
}
