/*
 * Reacts to the outcome of one spooled print job on behalf of PrintManagerService. SUCCESS and
 * NIENTE_DA_STAMPARE are both logged with the spool id. Only a SUCCESS with datiStampante attached
 * is handed to PrintManagerService.postToMainLooper. Any other outcome becomes a string resource
 * shown as a toast through the service.
 */
package com.custom.posa.spool;

import android.util.Log;

import com.custom.posa.printers.StampanteListener;

public final class PrintAlertListener extends StampanteListener {

    public final PrintManagerService printManager;
    public final SpoolData spoolData;

    public PrintAlertListener(PrintManagerService printManager, SpoolData spoolData) {
        this.printManager = printManager;
        this.spoolData = spoolData;
    }

    @Override
    public void riceviMessaggio(RispostaStampante andamento) {
        String risposta;
        switch (andamento) {
            case SUCCESS:
            case NIENTE_DA_STAMPARE:
                Log.d("PosA", "stampa  eseguita " + this.spoolData.id);
                if(this.spoolData.datiStampante!=null) {
                    if (andamento == RispostaStampante.SUCCESS) {
                        PrintManagerService.postToMainLooper(printManager);
                    }
                }
                break;
            default: /* problema sulla stampa*/
                // The outcome's getValue() serves as the string resource id, so each non-success
                // outcome shows its own message.
                risposta = printManager.getResources().getString(andamento.getValue());
                this.stampaToast(risposta);
                break;
        }
    }

    @Override
    public void stampaToast(String risposta) {
        this.printManager.showToast(risposta);
    }

}
