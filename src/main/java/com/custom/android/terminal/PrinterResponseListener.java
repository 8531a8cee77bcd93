/*
 * Printer listener that writes each incoming printer reply into slot 0 of a caller-supplied array,
 * overwriting any earlier one, and ignores toasts.
 */
package com.custom.android.terminal;

import com.custom.posa.printers.StampanteListener;

public final class PrinterResponseListener extends StampanteListener {
    private final RispostaStampante[] responses;

    public PrinterResponseListener(RispostaStampante[] rispostaStampanteArr) {
        this.responses = rispostaStampanteArr;
    }

    @Override
    public final void riceviMessaggio(RispostaStampante rispostaStampante) {
        this.responses[0] = rispostaStampante;
    }

    @Override
    public final void stampaToast(String str) {}
}
