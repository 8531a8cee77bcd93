/*
 * Takes printer responses and toast text. The switch covers three outcomes and takes no action in
 * any of them, and other values also do nothing.
 */
package com.custom.posa.printers;

public final class PrintManagerResponseListener extends StampanteListener {

	public final void riceviMessaggio( RispostaStampante msg ) {
		
		switch ( msg ) {
		
		case SUCCESS:
			break;
			
		case NIENTE_DA_STAMPARE:
			break;
			
		case ERRORE_NEGLI_ARCHIVI:
			break;

		}
		
	}

	public final void stampaToast(String str) {  }

}
