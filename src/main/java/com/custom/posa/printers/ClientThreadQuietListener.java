/*
 * Silent listener: both callbacks have empty bodies, so printer responses and toasts are dropped.
 */
package com.custom.posa.printers;

public final class ClientThreadQuietListener extends StampanteListener {

  public final void riceviMessaggio(StampanteListener.RispostaStampante msg) { }
  public final void stampaToast(String str) { }

}
