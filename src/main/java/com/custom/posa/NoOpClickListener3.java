/*
 * Click listener for a dialog button that performs no action at all.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class NoOpClickListener3 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
