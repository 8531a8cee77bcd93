/*
 * Handles the printer's reply for one spool row on behalf of PrintManagerService. Success and
 * nothing-to-print are logged with the row id. Only a real SUCCESS with printer data present calls
 * PrintManagerService.postToMainLooper. Every other state is shown as a toast.
 */
package com.custom.posa.spool;

import android.util.Log;

import com.custom.posa.printers.StampanteListener;

public final class CommandPrintListener extends StampanteListener {
    public final PrintManagerService service;
    public final SpoolData data;

    public CommandPrintListener(PrintManagerService service, SpoolData data) {
        this.service = service;
        this.data = data;
    }

    @Override
    public final void riceviMessaggio(RispostaStampante stato) {
        switch (stato) {
            case SUCCESS:
            case NIENTE_DA_STAMPARE:
                Log.d("PosA", "stampa  eseguita " + this.data.id + "");
                // NIENTE_DA_STAMPARE is logged like a success but never reaches postToMainLooper.
                // A row without printer data is also only logged.
                if (this.data.datiStampante != null && stato == RispostaStampante.SUCCESS) {
                    PrintManagerService.postToMainLooper(this.service);
                }
                break;
            default:
                // The toast text is the string resource whose id the state returns from
                // getValue().
                this.stampaToast(this.service.getResources().getString(stato.getValue()));
                break;
        }

    }

    @Override
    public final void stampaToast(String text) {
        this.service.showToast(text);
    }
}
