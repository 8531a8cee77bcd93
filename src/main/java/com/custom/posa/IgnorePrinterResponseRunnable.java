/*
 * Runnable holding one printer response; running it does nothing, whichever response it holds.
 */
package com.custom.posa;

import com.custom.posa.printers.StampanteListener;

public final class IgnorePrinterResponseRunnable implements Runnable {
	
	private final StampanteListener.RispostaStampante msg;
	
	public IgnorePrinterResponseRunnable(final StampanteListener.RispostaStampante msg) {
		this.msg = msg;
	}
	
	public final void run() {
		switch(msg) {
		case CONNESSIONE_SUCCESS:
			break;
			
		case SUCCESS:
			break;
			
		case PROCEDURA_TERMINATA:
			break;
		}
	}
}
