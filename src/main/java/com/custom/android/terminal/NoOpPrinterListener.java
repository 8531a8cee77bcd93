/*
 * Printer listener whose two callbacks do nothing, discarding every printer reply and toast text.
 */
package com.custom.android.terminal;

import com.custom.posa.printers.StampanteListener;

public final class NoOpPrinterListener extends StampanteListener {
    @Override
    public final void riceviMessaggio(RispostaStampante rispostaStampante) {
    }

    @Override
    public final void stampaToast(String str) {
    }
}
