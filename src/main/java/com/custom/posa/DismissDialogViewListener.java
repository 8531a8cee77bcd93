/*
 * Click listener that closes the dialog it was built with, whichever view was clicked, and does
 * nothing else.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogViewListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogViewListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        dialog.dismiss();
    }
}
