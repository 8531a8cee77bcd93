/*
 * Reply handler that acts only on SUCCESS, where it reads the receipt from the spool row's printer
 * data. Every other state, errors included, produces no toast and no log.
 */
package com.custom.posa.spool;

import com.custom.posa.dao.Scontrino;
import com.custom.posa.printers.StampanteListener;

public final class ScontrinoPrintListener extends StampanteListener {
    public final PrintManagerService service;
    public final SpoolData data;

    public ScontrinoPrintListener(PrintManagerService service, SpoolData data) {
        this.service = service;
        this.data = data;
    }

    @Override
    public final void riceviMessaggio(RispostaStampante stato) {
        switch (stato) {
            case SUCCESS:
                // datiStampante must be non-null on SUCCESS, or this read throws
                // NullPointerException.
                Scontrino SCNTR = this.data.datiStampante.scontrino;
                break;
        }

    }

    @Override
    public final void stampaToast(String text) {
        this.service.showToast(text);
    }

}
