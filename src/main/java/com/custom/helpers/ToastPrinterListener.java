/*
 * Printer listener for the zero-set task that shows failing printer responses and every toast text
 * on the activity's UI thread. Both callbacks post their work with runOnUiThread, so they can be
 * called from a thread other than the UI thread.
 */
package com.custom.helpers;

import android.content.Context;

import com.custom.helpers.HelperFunzioniCassa.LicenseDownloadListener.ZeroSetTask;
import com.custom.posa.Custom_Toast;
import com.custom.posa.printers.StampanteListener;

import unnamed.PrinterMessageUtils;

/**
 * StampanteListener that reports printer errors and shows toast messages.
 */
public final class ToastPrinterListener extends StampanteListener {
    public final ZeroSetTask parent;

    public ToastPrinterListener(ZeroSetTask parent) {
        this.parent = parent;
    }

    @Override
    public final void riceviMessaggio(final RispostaStampante response) {
        // Reporting is skipped once the activity is finishing; SUCCESS and PROCEDURA_TERMINATA are
        // silent, and other responses are shown with a 2000 duration.
        if (!this.parent.owner.helper.activity.isFinishing()) {
            this.parent.owner.helper.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    switch (response) {
                        case SUCCESS:
                        case PROCEDURA_TERMINATA:
                            break;
                        default:
                            Context context = ToastPrinterListener.this.parent.owner.helper.activity.getApplicationContext();
                            PrinterMessageUtils.showPrinterResponse(response, context, 2000);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public final void stampaToast(final String message) {
        // Unlike riceviMessaggio, this makes no finishing check before posting the toast.
        this.parent.owner.helper.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Custom_Toast.makeText(ToastPrinterListener.this.parent.owner.helper.activity.getApplicationContext(), 
                    message, 2000).show();
            }
        });
    }
}
