/*
 * Click listener that closes the Dialog given at construction, whichever view in it was clicked.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class DismissOnClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissOnClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
