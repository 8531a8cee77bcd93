package com.custom.posa;

import android.content.DialogInterface;

/**
 * Does nothing. An AlertDialog button already closes the dialog by itself.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
