package com.custom.posa;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing. The dialog still dismisses itself.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int arg1) {}
}
