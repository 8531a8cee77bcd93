/*
 * Listener that discards every printer response and toast message it receives.
 */
package com.custom.posa.printers;

public final class ClientThreadMuteListener extends StampanteListener {

	public final void riceviMessaggio( RispostaStampante msg ) { }
	public final void stampaToast(String str) { }

}
