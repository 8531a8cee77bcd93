/*
 * Dialog click listener that cancels its dialog on any button, so a registered cancel listener
 * also runs.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class StatisticheActivityNewCancelListenerF implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int param) {
        dialogInterface.cancel();
    }
}
