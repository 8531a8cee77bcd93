/*
 * Printer listener whose callbacks change no state; toast messages are dropped.
 */
package com.custom.posa;

import com.custom.posa.printers.StampanteListener;

/** Listener per ignorare le risposte della stampante. */
public final class PrinterReplyIgnoringListenerT4 extends StampanteListener {

    @Override public final void riceviMessaggio(StampanteListener.RispostaStampante response) {
                                            // The ordinal is computed and discarded, so only a
                                            // null response has an effect: NullPointerException.
                                            response.ordinal();
                                        }
    @Override public final void stampaToast(String message) {}
}
