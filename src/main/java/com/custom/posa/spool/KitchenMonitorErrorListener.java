/*
 * Handles the printer reply for a spool row sent to a kitchen monitor or printer. It keeps the
 * service's failedInvoiceSpoolIds list and each monitor's no-connection counter up to date. A
 * SUCCESS removes the row's id from the failed list, while paper, cover and non-fiscal-printer
 * connection errors add it once. A kitchen monitor whose connection keeps failing triggers a pause
 * prompt, posted to the main thread.
 */
package com.custom.posa.spool;

import android.os.Handler;
import android.util.Log;

import com.custom.posa.StaticState;
import com.custom.posa.printers.KitchenMonitor;
import com.custom.posa.printers.StampanteListener;

public final class KitchenMonitorErrorListener extends StampanteListener {
    public final PrintManagerService service;
    public final SpoolData data;

    public KitchenMonitorErrorListener(PrintManagerService service, SpoolData data) {
        this.service = service;
        this.data = data;
    }

    @Override
    public final void riceviMessaggio(RispostaStampante stato) {
        switch (stato) {
            case SUCCESS:
            case NIENTE_DA_STAMPARE:
            case ERRORE_NEGLI_ARCHIVI:
                Log.d("PosA", "stampa  eseguita " + this.data.id + "");
                // Without printer data these three states are only logged. ERRORE_NEGLI_ARCHIVI is
                // treated as done, but it only shows a toast: nothing is posted and the failed
                // list is left untouched.
                if (this.data.datiStampante != null) {
                    if (stato == RispostaStampante.SUCCESS) {
                        PrintManagerService.postToMainLooper(this.service);
                        // The id is boxed before removal so the entry equal to this id is removed.
                        // Clearing it on SUCCESS lets a later failure of the same row show its
                        // toast again.
                        if (this.service.failedInvoiceSpoolIds.contains(this.data.id))
                            this.service.failedInvoiceSpoolIds.remove(Long.valueOf(this.data.id));
                    } else if (stato == RispostaStampante.ERRORE_NEGLI_ARCHIVI) {
                        this.stampaToast(this.service.getResources().getString(stato.getValue()));
                    }

                }
                break;
            default:
                // With SingleErrorOnly on, a row already in the failed list gets no further toast.
                // Otherwise every failure shows one and then blocks the calling thread for 6
                // seconds. Any exception from the lookup or the sleep is ignored.
                if (!this.service.failedInvoiceSpoolIds.contains(this.data.id) || !StaticState.Impostazioni.SingleErrorOnly) {
                    try {
                        this.stampaToast(this.service.getResources().getString(stato.getValue()));
                        Thread.sleep(6000);
                    } catch (Exception e) {
                    }
                }
                if ((stato == RispostaStampante.PAPER_END || stato == RispostaStampante.PAPER_OUT || stato == RispostaStampante.COVER_OPEN || stato == RispostaStampante.NO_CONNECTION_NOTFISCALPRINTER)) {
                    // The contains check keeps each id in the list at most once.
                    if (!this.service.failedInvoiceSpoolIds.contains(this.data.id))
                        this.service.failedInvoiceSpoolIds.add(this.data.id);
                }
                if (stato == RispostaStampante.NO_CONNECTION_KITCHENMONITOR) {
                    // The monitor settings are found by the receipt's ip_temp, so datiStampante
                    // must be non-null here. A negative index means no match, and nothing is
                    // counted.
                    int i = KitchenMonitor.getKmSettingIndex(this.data.datiStampante.scontrino.ip_temp);
                    if (i >= 0) {
                        StaticState.Impostazioni.KM_GENERIC[i].setTimeoutNoConn(
                                StaticState.Impostazioni.KM_GENERIC[i].getTimeoutNoConn() + 1);
                        // The comparison is >= and the counter is not reset here. Once the limit
                        // is reached, every further connection failure posts another prompt.
                        if (StaticState.Impostazioni.KM_GENERIC[i].getTimeoutNoConn()
                                >= KitchenMonitor.MAX_LIMIT_ASKPAUSE) {
                            new Handler(service.getApplicationContext()
                                    .getMainLooper()).post(new KitchenMonitorPauseTask(i));
                        }
                    }
                }
                break;
        }
    }

    @Override
    public final void stampaToast(String text) {
        this.service.showToast(text);
    }

}
