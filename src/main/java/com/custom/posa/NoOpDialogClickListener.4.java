package com.custom.posa;

import android.content.DialogInterface;

/**
 * Does nothing on click, whatever button or item index is passed.
 */
public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public NoOpDialogClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dlg, int val) {
    }
}
