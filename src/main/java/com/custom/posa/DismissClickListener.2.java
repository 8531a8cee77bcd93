package com.custom.posa;

import android.content.DialogInterface;

/**
 * Dialog button listener that only dismisses its own dialog.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
