package com.custom.posa;

import com.custom.posa.printers.StampanteListener;

/**
 * Discards printer responses and toast text, so nothing is shown.
 */
public final class EmptyPrinterListener extends StampanteListener {

    @Override
    public void riceviMessaggio(RispostaStampante messaggio) {
    }

    @Override
    public void stampaToast(String messaggio) {
    }

}
