/*
 * Printer listener for the zero-set task. Failing printer responses are shown on the activity's UI
 * thread, while an empty toast message resets the order counters in the database. Non-empty toast
 * text is dropped.
 */
package com.custom.helpers;

import android.content.Context;

import com.custom.helpers.HelperFunzioniCassa.LicenseDownloadListener.ZeroSetTask;
import com.custom.posa.Database.DbManager;
import com.custom.posa.printers.StampanteListener;

import unnamed.PrinterMessageUtils;

/**
 * StampanteListener that resets the order counters when an empty toast message arrives.
 */
public final class OrderCounterResetListener extends StampanteListener {
    public final ZeroSetTask parent;

    public OrderCounterResetListener(ZeroSetTask parent) {
        this.parent = parent;
    }

    @Override
    public final void riceviMessaggio(final RispostaStampante response) {
        // Skips reporting once the activity is finishing; SUCCESS and PROCEDURA_TERMINATA stay
        // silent, and any other response is shown with a 2000 duration.
        if (!this.parent.owner.helper.activity.isFinishing()) {
            this.parent.owner.helper.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    switch (response) {
                        case SUCCESS:
                        case PROCEDURA_TERMINATA:
                            break;
                        default:
                            Context context = OrderCounterResetListener.this.parent.owner.helper.activity.getApplicationContext();
                            PrinterMessageUtils.showPrinterResponse(response, context, 2000);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public final void stampaToast(final String message) {
        // Runs on the caller's thread, not the UI thread; a null message would throw here.
        if (message.isEmpty()) {
            DbManager dbManager = new DbManager();
            dbManager.azzeraProgressiviComande();
            dbManager.close();
        }
    }
}
