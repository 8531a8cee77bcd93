/*
 * Handles the outcome of one spooled print job and keeps failure state shared through
 * PrintManagerService. A SUCCESS removes the spool id from the service's failedInvoiceSpoolIds,
 * while paper, cover and connection failures add it. With SingleErrorOnly on, a spool already in
 * that list shows no further toast. Kitchen monitor connection failures raise a per-monitor
 * counter in StaticState and, at the limit, post a KitchenMonitorPauseTask to the main thread.
 */
package com.custom.posa.spool;

import android.os.Handler;
import android.util.Log;

import com.custom.posa.StaticState;
import com.custom.posa.printers.KitchenMonitor;
import com.custom.posa.printers.StampanteListener;

public final class PrintStatusListener extends StampanteListener {

    public final PrintManagerService printManager;
    public final SpoolData spoolData;

    public PrintStatusListener(PrintManagerService printManager, SpoolData spoolData) {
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
                if(this.spoolData.datiStampante!=null) {
                    if (andamento == RispostaStampante.SUCCESS) {
                        PrintManagerService.postToMainLooper(printManager);
                        if (printManager.failedInvoiceSpoolIds.contains(this.spoolData.id)){
                            // Long.valueOf forces the remove(Object) overload, so the id is
                            // removed as a value rather than read as a list index.
                            printManager.failedInvoiceSpoolIds.remove(Long.valueOf(this.spoolData.id));
                        }
                    } else if(andamento == RispostaStampante.ERRORE_NEGLI_ARCHIVI){
                        risposta = printManager.getResources().getString(andamento.getValue());
                        this.stampaToast(risposta);
                    }
                }
                break;
            default: /* problema sulla stampa*/
                // The toast appears for a spool not yet listed, or for every failure when
                // SingleErrorOnly is off; only a repeat failure with the setting on stays silent.
                if (!printManager.failedInvoiceSpoolIds.contains(this.spoolData.id)
                        || !StaticState.Impostazioni.SingleErrorOnly)
                {
                    try {
                        risposta = printManager.getResources().getString(andamento.getValue());
                        this.stampaToast(risposta);
                        // The calling thread is held for six seconds after the toast; an
                        // interruption or any other exception here is ignored.
                        Thread.sleep(6000);
                    } catch (Exception ignored) {}
                }
                // errori di carta, coperchio o connessione: lo spool viene ricordato tra quelli falliti
                if(andamento == RispostaStampante.PAPER_END || andamento == RispostaStampante.PAPER_OUT
                        || andamento == RispostaStampante.COVER_OPEN
                        || andamento == RispostaStampante.NO_CONNECTION_NOTFISCALPRINTER)
                {
                    if (!printManager.failedInvoiceSpoolIds.contains(this.spoolData.id)) {
                        printManager.failedInvoiceSpoolIds.add(Long.valueOf(this.spoolData.id));
                    }
                }
                // kitchen monitor non raggiungibile: oltre il limite di tentativi si avvisa la cassa
                if(andamento == RispostaStampante.NO_CONNECTION_KITCHENMONITOR) {
                    // The monitor is found through the ip_temp of the job's receipt, and only a
                    // non-negative index is counted.
                    int kmind = KitchenMonitor.getKmSettingIndex(this.spoolData.datiStampante.scontrino.ip_temp);
                    if(kmind >= 0) {
                        StaticState.Impostazioni.KM_GENERIC[kmind].setTimeoutNoConn(
                            StaticState.Impostazioni.KM_GENERIC[kmind].getTimeoutNoConn() + 1);
                        // The counter is not reset here, so once it reaches MAX_LIMIT_ASKPAUSE
                        // every further failure posts another pause task.
                        if(StaticState.Impostazioni.KM_GENERIC[kmind].getTimeoutNoConn() >= KitchenMonitor.MAX_LIMIT_ASKPAUSE) {
                            Handler mainHandlerKMNoConnection = new Handler(printManager.getApplicationContext().getMainLooper());
                            mainHandlerKMNoConnection.post( new KitchenMonitorPauseTask(kmind));
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void stampaToast(String risposta) {
        this.printManager.showToast(risposta);
    }

}
