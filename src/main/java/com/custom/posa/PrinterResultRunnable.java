/*
 * Handles a printer response on the UI thread. SUCCESS and PROCEDURA_TERMINATA show nothing. Any
 * other response looks up the string resource its getValue() returns and passes it to the
 * listener's stampaToast, which posts a ToastRunnable.
 */
package com.custom.posa;

import com.custom.posa.printers.StampanteListener;

public final class PrinterResultRunnable implements Runnable {
    private final PrinterMessageListener listener;
    private final StampanteListener.RispostaStampante response;

    public PrinterResultRunnable(PrinterMessageListener listener, StampanteListener.RispostaStampante response) {
      this.listener = listener;
      this.response = response;
    }

    @Override
    public void run() {
      switch (response) {
      case SUCCESS:
      case PROCEDURA_TERMINATA:
        break;
      default:
    	  listener.stampaToast(listener.utilities.getResources().getString(response.getValue()));
        break;
      }
    }
  }
