/*
 * Runs on the UI thread for one printer response. CONNESSIONE_SUCCESS, PROCEDURA_TERMINATA and
 * SUCCESS show nothing. Every other response shows, through the listener's stampaToast, the string
 * resource named by response.getValue().
 */
package com.custom.posa;

import com.custom.posa.printers.StampanteListener;

public final class PrinterToastRunnable implements Runnable {
    public final PrinterResponseListener listener;
    public final StampanteListener.RispostaStampante response;

    public PrinterToastRunnable(PrinterResponseListener listener, StampanteListener.RispostaStampante response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        switch (response) {
            case CONNESSIONE_SUCCESS:
            case PROCEDURA_TERMINATA:
            case SUCCESS:
                break;
            default:
                listener.stampaToast(listener.preference.getResources().getString(response.getValue()));
        }
    }
}
