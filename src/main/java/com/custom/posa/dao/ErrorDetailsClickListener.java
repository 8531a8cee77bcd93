/*
 * Opens a second dialog with the full text of a PostePayResponseError when its button is pressed.
 * The context and the error are fixed at construction and read on each click. The OK button of the
 * new dialog closes only that second dialog, through ErrorDetailsDismissClickListener.
 */
package com.custom.posa.dao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.custom.posa.R;

public final class ErrorDetailsClickListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final PostePayResponseError error;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	 // The title is the localized error label, a space, then the error code. The message is
    	 // the error text, a newline, then the details.
    	 new AlertDialog.Builder(this.context)
         .setTitle(this.context.getResources().getString(R.string.Errore) + " " + this.error.getErrorCode())
         .setMessage(this.error.getError() + "\n" + this.error.getErrorDetails())
         .setPositiveButton(this.context.getResources().getString(R.string.OK), new ErrorDetailsDismissClickListener() )
         .show();
    }

    public ErrorDetailsClickListener(Context context, PostePayResponseError error) {
        this.context = context;
        this.error = error;
    }
}
