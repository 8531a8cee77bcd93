/*
 * Printer listener for the zero-set task that shows only failing printer responses, as a message
 * on the activity's UI thread. It discards all toast text.
 */
package com.custom.helpers;

import android.content.Context;

import com.custom.helpers.HelperFunzioniCassa.LicenseDownloadListener.ZeroSetTask;
import com.custom.posa.printers.StampanteListener;

import unnamed.PrinterMessageUtils;

/**
 * StampanteListener that reports printer errors and ignores toast messages.
 */
public final class SilentPrinterListener extends StampanteListener {
    public final ZeroSetTask parent;

    public SilentPrinterListener(ZeroSetTask parent) {
        this.parent = parent;
    }

    @Override
    public final void riceviMessaggio(final RispostaStampante response) {
        // No message is posted once the activity is finishing; the check runs on the caller's
        // thread before posting.
        if (!this.parent.owner.helper.activity.isFinishing()) {
            this.parent.owner.helper.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // SUCCESS and PROCEDURA_TERMINATA produce nothing; every other response goes
                    // to PrinterMessageUtils with the application context and a 2000 duration.
                    switch (response) {
                        case SUCCESS:
                        case PROCEDURA_TERMINATA:
                            break;
                        default:
                            Context context = SilentPrinterListener.this.parent.owner.helper.activity.getApplicationContext();
                            PrinterMessageUtils.showPrinterResponse(response, context, 2000);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public final void stampaToast(final String message) {
        // Toast messages are ignored
    }
}
