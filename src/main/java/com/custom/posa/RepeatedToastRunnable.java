package com.custom.posa;

import android.app.Activity;
import android.content.Context;

/** Mostra il messaggio come toast una volta al secondo per il numero di volte indicato;
 * il Context deve essere un'Activity, perché viene usato runOnUiThread. */
public final class RepeatedToastRunnable implements Runnable {
    public final int count;
    public final Context context;
    public final String message;

    /**
     * Blocks its thread for about count seconds, so it must not run on the UI thread.
     */
    @Override public final void run() {
                            // Count zero or negative shows nothing; count 3 posts three toasts
                            // over about 3 seconds.
                            for(int i = 0; i < this.count; ++i) {
                                ((Activity)this.context).runOnUiThread(new ToastOnUiThreadRunnable(this));

                                try {
                                    // Interruption is swallowed, so the loop keeps going until
                                    // count is reached.
                                    Thread.sleep(1000L);
                                } catch (InterruptedException ignored) {
                                }
                            }

                        }

    public RepeatedToastRunnable(Context context, int count, String message) {
        this.count = count;
        this.context = context;
        this.message = message;
    }
}
