/*
 * Printer listener that closes the progress bar when a printer response arrives. It then posts the
 * response handling, and any toast text, as Runnables to the UI thread of the CashKUtilities it
 * holds.
 */
package com.custom.posa;

import com.custom.posa.printers.StampanteListener;

public final class PrinterMessageListener extends StampanteListener{
public PrinterMessageListener(CashKUtilities utilities) {
			super();
			this.utilities = utilities;
}
final CashKUtilities utilities;
	@Override
	public void riceviMessaggio(RispostaStampante response) {
		OpenProgressBar.close();
		utilities.runOnUiThread(new PrinterResultRunnable(this, response));
	}
	@Override
	public void stampaToast(String message){
		utilities.runOnUiThread(new ToastRunnable(this, message));
	}
}
