/*
 * Listener for printer replies that ignores both the print result and any toast text.
 */
package com.custom.posa.delivera;

import com.custom.posa.printers.StampanteListener;

public class NoOpStampanteListener extends StampanteListener {
    @Override
    public void riceviMessaggio(RispostaStampante r) {
    //non faccio nulla
    }

    @Override
    public void stampaToast(String x) {

    }
}
