package com.custom.posa;

import com.custom.posa.printers.StampanteListener;

/** Listener che ignora le risposte della stampante e i relativi toast. */
public final class EmptyPrinterReplyListenerX5 extends StampanteListener {

    /**
     * Unlike the listeners that call ordinal(), a null response passes here without error.
     */
    @Override public final void riceviMessaggio(StampanteListener.RispostaStampante response) {}
    @Override public final void stampaToast(String message) {}
}
