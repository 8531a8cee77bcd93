/*
 * Receives the result of one spooled print job and reports it through PrintManagerService. SUCCESS
 * and NIENTE_DA_STAMPARE are treated as done and logged with the spool id. Only a SUCCESS with
 * datiStampante set is forwarded to PrintManagerService.postToMainLooper. Any other result is
 * shown as a toast built from the string resource given by its getValue().
 */
package com.custom.posa.spool;

import android.util.Log;

import com.custom.posa.printers.StampanteListener;

public final class PrintNotifyListener extends StampanteListener {

    public final PrintManagerService printManager;
    public final SpoolData spoolData;

    public PrintNotifyListener(PrintManagerService printManager, SpoolData spoolData) {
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
                if(this.spoolData.datiStampante!=null){
                    if (andamento == RispostaStampante.SUCCESS) {
                        PrintManagerService.postToMainLooper(printManager);
                    }
                }
                break;
            default: /* problema sulla stampa*/
                // Every failure outcome is toasted here, with no check of earlier failures of the
                // same spool.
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
