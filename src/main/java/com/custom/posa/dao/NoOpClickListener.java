/*
 * OnClickListener with an empty onClick, for dialog buttons that need no action.
 */
package com.custom.posa.dao;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
    }
}
