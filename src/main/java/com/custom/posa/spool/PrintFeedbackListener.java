/*
 * Turns the outcome of one spooled print job into feedback through PrintManagerService. SUCCESS,
 * NIENTE_DA_STAMPARE and ERRORE_NEGLI_ARCHIVI all count as a finished job and are logged with the
 * spool id. When the job carries datiStampante, SUCCESS goes to
 * PrintManagerService.postToMainLooper and ERRORE_NEGLI_ARCHIVI is still shown as a toast. Every
 * other outcome becomes a toast of its string resource.
 */
package com.custom.posa.spool;

import android.util.Log;

import com.custom.posa.printers.StampanteListener;

public final class PrintFeedbackListener extends StampanteListener {

    public final PrintManagerService printManager;
    public final SpoolData spoolData;

    public PrintFeedbackListener(PrintManagerService printManager, SpoolData spoolData) {
        this.printManager = printManager;
        this.spoolData = spoolData;
    }

    @Override
    public void riceviMessaggio(RispostaStampante andamento) {
        String risposta;
        switch (andamento) {
            case SUCCESS:
            case NIENTE_DA_STAMPARE:
            case ERRORE_NEGLI_ARCHIVI:
                Log.d("PosA", "stampa  eseguita " + this.spoolData.id);
                if(this.spoolData.datiStampante!=null){
                    if (andamento == RispostaStampante.SUCCESS) {
                        PrintManagerService.postToMainLooper(printManager);
                    } else if(andamento == RispostaStampante.ERRORE_NEGLI_ARCHIVI){
                        // ERRORE_NEGLI_ARCHIVI is toasted only when datiStampante is set; without
                        // printer data it is just logged like a success.
                        risposta = printManager.getResources().getString(andamento.getValue());
                        this.stampaToast(risposta);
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
