/*
 * Removes a spool row once the printer reply means the job needs no retry, and reports completion
 * through a shared one-element flag array. Besides success and nothing-to-print, the four license
 * states also count as done, so the row is deleted even when licensing fails. Other states only
 * show a toast and leave the row queued.
 */
package com.custom.posa.spool;

import android.util.Log;

import com.custom.posa.Database.DbManager;
import com.custom.posa.printers.StampanteListener;

public final class LicensePrintCancelListener extends StampanteListener {
    public final PrintManagerService service;
    public final SpoolData data;
    /**
     * One-element array owned by the caller. Setting index 0 lets the caller see after the
     * callback that the row was removed.
     */
    public final boolean[] doneFlags;

    public LicensePrintCancelListener(PrintManagerService service, SpoolData data, boolean[] doneFlags) {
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
                if (this.data.datiStampante != null) {
                    // The DbManager is opened for the single delete and closed straight after; the
                    // flag is set only once the delete call has returned.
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
