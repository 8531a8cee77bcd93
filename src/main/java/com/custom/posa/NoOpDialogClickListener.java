/*
 * Dialog button listener with an empty handler, used where a button should only close its
 * AlertDialog.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // no-op
    }
}
