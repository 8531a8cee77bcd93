/*
 * Runnable that calls ordinal() on the stored printer response when run; the returned index is
 * discarded.
 */
package com.custom.posa;

import com.custom.posa.printers.StampanteListener;

public final class PrinterOrdinalRunnable implements Runnable {
    
    public final StampanteListener.RispostaStampante response;
    
    public PrinterOrdinalRunnable(StampanteListener.RispostaStampante response) {
        this.response = response;
    }
    
    @Override
    public void run() {
        response.ordinal();
    }
    
}
