package com.custom.posa;

import android.content.DialogInterface;

/**
 * Button listener that does nothing. The dialog still closes on its own after the button is
 * clicked.
 */
public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
   @Override public final void onClick(DialogInterface dialogInterface, int i) {}
}
