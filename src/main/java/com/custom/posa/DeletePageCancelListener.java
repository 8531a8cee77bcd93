/*
 * Dialog button listener that does nothing; the dialog closes by itself.
 */
package com.custom.posa;

import android.content.DialogInterface;

public final class DeletePageCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
