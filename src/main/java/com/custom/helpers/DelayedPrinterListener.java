/*
 * Reports printer results for the reading task after a fixed pause, and shows printer toast text
 * on the activity's UI thread. Responses come in through riceviMessaggio, which blocks the calling
 * thread before posting to the UI. Toast text from stampaToast is posted at once.
 */
package com.custom.helpers;

import android.content.Context;

import com.custom.posa.Custom_Toast;
import com.custom.posa.printers.StampanteListener;

import unnamed.PrinterMessageUtils;

/**
 * StampanteListener that waits before reporting printer errors and shows toast messages.
 */
public final class DelayedPrinterListener extends StampanteListener {
    /**
     * Owning task; its helper's activity supplies the UI thread and the context used for every
     * message.
     */
    public final HelperFunzioniCassa.ReadingTask parent;

    @Override
    public final void riceviMessaggio(final RispostaStampante response) {
        try {
            // Blocks the calling thread for 1500 ms; an interrupt is only printed and reporting
            // goes on.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Checked after the pause, so an activity that closed in the meantime gets no message.
        if (!this.parent.helper.activity.isFinishing()) {
            this.parent.helper.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    switch (response) {
                        case SUCCESS:
                        case PROCEDURA_TERMINATA:
                            break;
                        default:
                            Context context = DelayedPrinterListener.this.parent.helper.activity.getApplicationContext();
                            PrinterMessageUtils.showPrinterResponse(response, context, 2000);
                            break;
                    }
                }
            });
        }
    }

    public DelayedPrinterListener(HelperFunzioniCassa.ReadingTask parent) {
        this.parent = parent;
    }

    @Override
    public final void stampaToast(final String message) {
        this.parent.helper.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Custom_Toast.makeText(DelayedPrinterListener.this.parent.helper.activity.getApplicationContext(), 
                    message, 2000).show();
            }
        });
    }
}
