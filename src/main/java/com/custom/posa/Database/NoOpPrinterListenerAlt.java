/*
 * Printer listener with empty overrides, which drops every toast message and every printer
 * response it receives.
 */
package com.custom.posa.Database;

import com.custom.posa.printers.StampanteListener;

public final class NoOpPrinterListenerAlt extends StampanteListener {

    @Override
    public final void stampaToast(String msg) {}

    @Override
    public final void riceviMessaggio(StampanteListener.RispostaStampante r) {}
}
