/*
 * When run, writes the given text into the textEmailNotify view; Android allows view changes only
 * on the UI thread, so it has to run there.
 */
package com.custom.posa;

import android.widget.TextView;

public final class EmailNotifyTextRunnable implements Runnable {
    public final CassaActivity activity;
    public final String        text;

    public EmailNotifyTextRunnable(CassaActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        ((TextView) activity.findViewById(R.id.textEmailNotify)).setText(text);
    }
}
