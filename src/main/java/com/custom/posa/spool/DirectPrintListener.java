/*
 * Reacts to the printer's reply for a spool row processed by PrintManagerService. SUCCESS and
 * NIENTE_DA_STAMPARE are logged with the row id. postToMainLooper is called only for SUCCESS and
 * only when datiStampante is set. Every other state is shown to the user as a toast.
 */
package com.custom.posa.spool;

import android.util.Log;

import com.custom.posa.printers.StampanteListener;

public final class DirectPrintListener extends StampanteListener {
    public final PrintManagerService service;
    public final SpoolData data;

    public DirectPrintListener(PrintManagerService service, SpoolData data) {
        this.service = service;
        this.data = data;
    }

    @Override
    public final void riceviMessaggio(RispostaStampante stato) {
        switch (stato) {
            case SUCCESS:
            case NIENTE_DA_STAMPARE:
                Log.d("PosA", "stampa  eseguita " + this.data.id + "");
                // Both conditions must hold: a NIENTE_DA_STAMPARE reply, or a row whose printer
                // data is null, ends after the log line.
                if (this.data.datiStampante != null && stato == RispostaStampante.SUCCESS) {
                    PrintManagerService.postToMainLooper(this.service);
                }
                break;
            default:
                // The state's getValue() is a string resource id resolved through the service's
                // resources.
                this.stampaToast(this.service.getResources().getString(stato.getValue()));
                break;
        }

    }

    @Override
    public final void stampaToast(String text) {
        this.service.showToast(text);
    }

}
