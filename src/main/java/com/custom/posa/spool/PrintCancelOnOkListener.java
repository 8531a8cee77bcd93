/*
 * Deletes the spool row and sets doneFlags[0] only for success or nothing-to-print. The cancel
 * listeners that accept license states count those as done; here any other reply, license ones
 * included, shows a toast and keeps the row.
 */
package com.custom.posa.spool;

import android.util.Log;

import com.custom.posa.Database.DbManager;
import com.custom.posa.printers.StampanteListener;

public final class PrintCancelOnOkListener extends StampanteListener {
    public final PrintManagerService service;
    public final SpoolData data;
    /**
     * One-element array owned by the caller. Index 0 turns true only after the row has been
     * deleted.
     */
    public final boolean[] doneFlags;

    public PrintCancelOnOkListener(PrintManagerService service, SpoolData data, boolean[] doneFlags) {
        this.service = service;
        this.data = data;
        this.doneFlags = doneFlags;
    }

    @Override
    public final void riceviMessaggio(RispostaStampante stato) {
        switch (stato) {
            case SUCCESS:
            case NIENTE_DA_STAMPARE:
                Log.d("PosA", "stampa  eseguita " + this.data.id + "");
                // A null datiStampante skips the delete, so the row stays and the flag is not set.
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
