/*
 * A printer listener that discards every printer response and every toast text it receives.
 */
package com.custom.posa;

import com.custom.posa.printers.StampanteListener;

public final class PrefsAmfPrinterListener extends StampanteListener {

        @Override
        public void riceviMessaggio(RispostaStampante m) {
        }

        @Override
        public void stampaToast(final String s) {
        }

}
