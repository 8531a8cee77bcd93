/*
 * Runnable that shows the message as a long Custom_Toast in the given context, so the toast can be
 * posted and shown later.
 */
package com.custom.posa;

import android.content.Context;
import android.widget.Toast;

public final class LongToastRunnable implements Runnable {
    public final Context context;
    public final String  message;

    public LongToastRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        Custom_Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
