/*
 * Dialog click handler whose onClick does nothing, for buttons that need a listener but no action.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class IgnoreClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int flags) {
    }
}
