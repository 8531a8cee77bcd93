/*
 * Printer listener that discards toast messages and printer replies, for print jobs needing no
 * feedback.
 */
package com.custom.posa;

import com.custom.posa.printers.StampanteListener;

public final class NoOpPrinterListener extends StampanteListener {
    @Override
    public void stampaToast(final String msg) {
        // no-op
    }

    @Override
    public void riceviMessaggio(final RispostaStampante risposta) {
        // no-op
    }
}
