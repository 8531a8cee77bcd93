package com.custom.posa;

import android.content.DialogInterface;

/**
 * Does nothing itself; the AlertDialog still closes after the button click.
 */
public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        //NO-OP
    }
}
