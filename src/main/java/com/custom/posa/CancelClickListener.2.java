package com.custom.posa;

import android.content.DialogInterface;

/**
 * Cancel handler that does nothing. AlertDialog dismisses itself after any button click, so
 * cancelling simply closes it.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
