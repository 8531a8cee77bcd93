package com.custom.posa.spool;

import android.util.Log;

import com.custom.posa.printers.StampanteListener;

/**
 * Handles the printer's reply for a spool row. SUCCESS and NIENTE_DA_STAMPARE are logged with the
 * row id. Only SUCCESS with printer data present calls PrintManagerService.postToMainLooper. Any
 * other state is turned into a toast through the service.
 */
public final class PrintSuccessListener extends StampanteListener {
    public final PrintManagerService service;
    public final SpoolData data;

    public PrintSuccessListener(PrintManagerService service, SpoolData data) {
        this.service = service;
        this.data = data;
    }

    @Override
    public final void riceviMessaggio(RispostaStampante stato) {
        switch (stato) {
            case SUCCESS:
            case NIENTE_DA_STAMPARE:
                Log.d("PosA", "stampa  eseguita " + this.data.id + "");
                // NIENTE_DA_STAMPARE stops after the log, as does a row whose datiStampante is
                // null.
                if (this.data.datiStampante != null && stato == RispostaStampante.SUCCESS) {
                    PrintManagerService.postToMainLooper(this.service);
                }
                break;
            default:
                // getValue() of the state is used as a string resource id for the message.
                this.stampaToast(this.service.getResources().getString(stato.getValue()));
                break;
        }
    }

    @Override
    public final void stampaToast(String text) {
        this.service.showToast(text);
    }

}
