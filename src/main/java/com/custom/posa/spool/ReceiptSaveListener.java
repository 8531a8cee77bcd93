/*
 * On a successful print, archives the job's receipt through DbManager and advances the stored
 * ProgrScontrino counter. Other outcomes are ignored, and stampaToast shows nothing.
 */
package com.custom.posa.spool;

import com.custom.posa.Database.DbManager;
import com.custom.posa.printers.StampanteListener;

public final class ReceiptSaveListener extends StampanteListener {

    public final SpoolData spoolData;

    public ReceiptSaveListener(SpoolData spoolData) {
        this.spoolData = spoolData;
    }

    @Override
    public void riceviMessaggio(RispostaStampante andamento) {
        switch (andamento) {
            case SUCCESS:
                if (this.spoolData.datiStampante.scontrino != null) {
                    DbManager db_man = new DbManager();
                    // A progressive number of 0 stores "1" in ProgrScontrino; any other value,
                    // e.g. 57, is stored as "57".
                    if (this.spoolData.datiStampante.scontrino.getProgressivoScontrino() == 0) {
                        db_man.updatePreferencesProgressiveCounters("ProgrScontrino", "1");
                    } else {
                        db_man.updatePreferencesProgressiveCounters("ProgrScontrino",
                            String.valueOf(this.spoolData.datiStampante.scontrino.getProgressivoScontrino())
                        );
                    }
                    db_man.StoricizzaConto(this.spoolData.datiStampante.scontrino, null);
                    db_man.close();
                    // Clearing the receipt makes a second SUCCESS for the same job skip both the
                    // counter update and the archiving.
                    this.spoolData.datiStampante.scontrino = null;
                }
                break;
        }
    }

    @Override
    public void stampaToast(String risposta) {
    }

}
