/*
 * Deletes a spool row from the database when the printer answers with success, nothing to print,
 * or any of the four license states. In those cases it also marks completion in doneFlags[0].
 * Every other reply shows a toast with the state's message and keeps the row for another attempt.
 */
package com.custom.posa.spool;

import android.util.Log;

import com.custom.posa.Database.DbManager;
import com.custom.posa.printers.StampanteListener;

public final class PrintCancelAltListener extends StampanteListener {
    public final PrintManagerService service;
    public final SpoolData data;
    /**
     * Shared with the caller as a mutable holder. Only index 0 is written, and only to true.
     */
    public final boolean[] doneFlags;

    public PrintCancelAltListener(PrintManagerService service, SpoolData data, boolean[] doneFlags) {
        this.service = service;
        this.data = data;
        this.doneFlags = doneFlags;
    }

    @Override
    public final void riceviMessaggio(RispostaStampante stato) {
        switch (stato) {
            case SUCCESS:
            case NIENTE_DA_STAMPARE:
            case LICENSE_POSA_NOT_PRESENT:
            case LICENSE_POSA_NOT_VALID:
            case LICENSE_POSA_NOT_VALID_PRINTER_OK_BUT_NF:
            case LICENSE_KOM_NOT_VALID:
                Log.d("PosA", "stampa  eseguita " + this.data.id + "");
                // With null printer data the reply is only logged: the row stays and the flag
                // keeps its old value.
                if (this.data.datiStampante != null) {
                    DbManager DB = new DbManager();
                    DB.cancellaSpool(this.data.id);//rimuove la riga dallo spool
                    DB.close();
                    this.doneFlags[0] = true;
                }
                break;
            default:
                this.stampaToast(this.service.getResources().getString(stato.getValue()));
                break;
        }

    }

    @Override
    public final void stampaToast(String text) {
        this.service.showToast(text);
    }

}
