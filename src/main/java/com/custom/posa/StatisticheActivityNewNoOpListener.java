/*
 * Dialog click listener that ignores the click and takes no action of its own.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class StatisticheActivityNewNoOpListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int param) {}
}
