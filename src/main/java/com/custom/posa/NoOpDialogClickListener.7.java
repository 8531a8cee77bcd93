package com.custom.posa;

import android.content.DialogInterface;

/**
 * AlertDialog buttons already dismiss the dialog. This listener only fills the required argument.
 */
public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        //No op
    }
}
