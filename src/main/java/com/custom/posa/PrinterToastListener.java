/*
 * Printer listener that acts on nothing: the reply's ordinal is read and discarded, and toast text
 * is dropped.
 */
package com.custom.posa;

import com.custom.posa.printers.StampanteListener;

public final class PrinterToastListener extends StampanteListener
{
    @Override
    public final void riceviMessaggio(RispostaStampante risposta)
    {
        risposta.ordinal();
    }

    @Override
    public final void stampaToast(String mex) {
    }
}
