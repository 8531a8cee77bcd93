/*
 * Dialog button listener that does nothing with the click it receives.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class NoOpDialogClickListener3 implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
