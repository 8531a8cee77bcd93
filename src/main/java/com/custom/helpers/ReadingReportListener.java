/*
 * Passes the printer callbacks of the readings report to the activity's UI thread, reaching that
 * activity through the parent ReadingTask and its helper. Printer responses other than success or
 * a finished procedure are shown through PrinterMessageUtils, and toast texts through
 * Custom_Toast, both with a display time of 2000.
 */
package com.custom.helpers;

import android.content.Context;

import com.custom.posa.Custom_Toast;
import com.custom.posa.printers.StampanteListener;

import unnamed.PrinterMessageUtils;

/**
 * StampanteListener of the macro report printed with the readings: printer errors and toast
 * messages are shown on the activity.
 */
public final class ReadingReportListener extends StampanteListener {
    /**
     * Owner task; its helper's activity is the only screen this listener reaches.
     */
    public final HelperFunzioniCassa.ReadingTask parent;

    public ReadingReportListener(HelperFunzioniCassa.ReadingTask parent) {
        this.parent = parent;
    }

    @Override
    public final void riceviMessaggio(final RispostaStampante response) {
        // Nothing is posted once the activity is finishing, so no message goes to a screen that is
        // closing.
        if (!this.parent.helper.activity.isFinishing()) {
            this.parent.helper.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // SUCCESS and PROCEDURA_TERMINATA end normally and show nothing; every other
                    // response goes to PrinterMessageUtils with the application context.
                    switch (response) {
                        case SUCCESS:
                        case PROCEDURA_TERMINATA:
                            break;
                        default:
                            Context context = ReadingReportListener.this.parent.helper.activity.getApplicationContext();
                            PrinterMessageUtils.showPrinterResponse(response, context, 2000);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public final void stampaToast(final String message) {
        this.parent.helper.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Custom_Toast.makeText(ReadingReportListener.this.parent.helper.activity.getApplicationContext(),
                    message, 2000).show();
            }
        });
    }
}
