package com.custom.posa;

import android.content.DialogInterface;

/**
 * Positive-button handler that does nothing; the dialog closes itself after the click.
 */
public final class OkClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int flags) {
    }
}
