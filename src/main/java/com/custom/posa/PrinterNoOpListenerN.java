/*
 * Printer listener whose two overrides are empty, so any toast text or printer reply passed to it
 * is discarded.
 */
package com.custom.posa;

import com.custom.posa.printers.StampanteListener;

public final class PrinterNoOpListenerN extends StampanteListener {
    public PrinterNoOpListenerN() {
    }

    @Override
    public final void stampaToast(String toast) {
    }

    @Override
    public final void riceviMessaggio(StampanteListener.RispostaStampante risposta) {
    }
}
