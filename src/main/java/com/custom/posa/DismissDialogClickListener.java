package com.custom.posa;

import android.content.DialogInterface;

/** Listener che semplicemente dismette il popup cliccato. */
public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Closes the dialog whatever button was pressed; which is not checked.
     */
    @Override public final void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
}
