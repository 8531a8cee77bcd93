/*
 * Dialog button listener with an empty body; the button only closes the dialog.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
