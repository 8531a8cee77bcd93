package com.custom.posa.spool;

import android.util.Log;

import com.custom.posa.printers.StampanteListener;

/**
 * Listener of a spooled POS connector receipt. SUCCESS and NIENTE_DA_STAMPARE count as done (the
 * service deletes the row); any other result shows its message.
 */
public final class PosConnectorPrintListener extends StampanteListener {

    public final PrintManagerService printManager;
    public final SpoolData spoolData;

    public PosConnectorPrintListener(PrintManagerService printManager, SpoolData spoolData) {
        this.printManager = printManager;
        this.spoolData = spoolData;
    }

    @Override
    public void riceviMessaggio(RispostaStampante andamento) {
        switch (andamento) {
            case SUCCESS:
            case NIENTE_DA_STAMPARE:
                Log.d("PosA", "stampa  eseguita " + this.spoolData.id);
                if (this.spoolData.datiStampante != null && andamento == RispostaStampante.SUCCESS) {
                    PrintManagerService.postToMainLooper(printManager);
                }
                break;
            default: /* problema sulla stampa*/
                this.stampaToast(printManager.getResources().getString(andamento.getValue()));
                break;
        }
    }

    @Override
    public void stampaToast(String risposta) {
        this.printManager.showToast(risposta);
    }
}
