/*
 * Printer callback for the PDF download. Any printer reply clears
 * DematerializedTicketHelper.workInProgress so a later download can start, and toast messages are
 * ignored.
 */
package com.custom.android.dematerialized;

import android.util.Log;

import com.custom.posa.printers.StampanteListener;

public final class PrinterListener extends StampanteListener {
    @Override
    public final void riceviMessaggio(StampanteListener.RispostaStampante stampante) {
        DematerializedTicketHelper.workInProgress = false;
        Log.d("DemaTicket_thread", " *********************** DONE ***********************");
    }

    @Override
    public final void stampaToast(String message) {

    }
}
