package com.custom.posa;

import android.content.DialogInterface;

/**
 * Dialog button that only closes its dialog, doing nothing else.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        //Do nothing
    }
}
