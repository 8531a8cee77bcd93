/*
 * Empty dialog click listener. With CustomAlertDialog.setButton, the button still shows and a
 * click still closes the dialog.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class NoOpDialogClickListenerC implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
