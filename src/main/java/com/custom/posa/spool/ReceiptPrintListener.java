/*
 * Reacts to the printer's reply for a spool row. Success and nothing-to-print are logged.
 * postToMainLooper runs only for a real SUCCESS on a row with printer data. Every other state
 * reaches the user as a toast from the service.
 */
package com.custom.posa.spool;

import android.util.Log;

import com.custom.posa.printers.StampanteListener;

public final class ReceiptPrintListener extends StampanteListener {
    public final PrintManagerService service;
    public final SpoolData data;

    public ReceiptPrintListener(PrintManagerService service, SpoolData data) {
        this.service = service;
        this.data = data;
    }

    @Override
    public final void riceviMessaggio(RispostaStampante stato) {
        switch (stato) {
            case SUCCESS:
            case NIENTE_DA_STAMPARE:
                Log.d("PosA", "stampa  eseguita " + this.data.id + "");
                // Both tests are needed: a row without printer data, or a NIENTE_DA_STAMPARE
                // reply, gets only the log line.
                if (this.data.datiStampante != null && stato == RispostaStampante.SUCCESS) {
                    PrintManagerService.postToMainLooper(this.service);
                }
                break;
            default:
                // The message is the string resource whose id comes from the state's getValue().
                this.stampaToast(this.service.getResources().getString(stato.getValue()));
                break;
        }
    }

    @Override
    public final void stampaToast(String text) {
        this.service.showToast(text);
    }

}
