/*
 * Dismisses the AlertDialog given at construction, whatever dialog interface the click reports;
 * reorderAZList uses it for its NO button.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class DismissDialogOnClickListener implements DialogInterface.OnClickListener {
    public final AlertDialog dialog;

    public DismissDialogOnClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
    }
}
