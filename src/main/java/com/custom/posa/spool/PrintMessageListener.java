/*
 * Handles the outcome of one spooled print job for PrintManagerService. SUCCESS and
 * NIENTE_DA_STAMPARE are logged with the spool id, and a SUCCESS carrying datiStampante is passed
 * to PrintManagerService.postToMainLooper. Any other outcome is looked up as a string resource
 * through its getValue() and shown as a toast by the service.
 */
package com.custom.posa.spool;

import android.util.Log;

import com.custom.posa.printers.StampanteListener;

public final class PrintMessageListener extends StampanteListener {

    public final PrintManagerService printManager;
    public final SpoolData spoolData;

    public PrintMessageListener(PrintManagerService printManager, SpoolData spoolData) {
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
                // Without datiStampante the job is only logged, even on SUCCESS, and the service
                // is not notified.
                if(this.spoolData.datiStampante!=null){
                    if (andamento == RispostaStampante.SUCCESS) {
                        PrintManagerService.postToMainLooper(printManager);
                    }
                }
                break;
            default: /* problema sulla stampa*/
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
