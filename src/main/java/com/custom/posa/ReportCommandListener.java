/*
 * Printer listener that ignores both callbacks; sendReportCommand judges success from the directIO
 * reply instead.
 */
package com.custom.posa;

import com.custom.posa.printers.StampanteListener;

public final class ReportCommandListener extends StampanteListener {
    @Override
    public void stampaToast(String testoDaStampare) {}

    @Override
    public void riceviMessaggio(RispostaStampante rispostaStampante) {}
}
