package com.custom.posa;

import com.custom.posa.printers.StampanteListener;

/**
 * Listener of the plain reprint of the last receipt, used when the printer does not give the
 * closure/receipt numbers for the QR code. Its outcome is not reported.
 */
public final class ReprintListener extends StampanteListener {
	@Override
	public void stampaToast(String testoDaStampare) {
	}

	@Override
	public void riceviMessaggio(RispostaStampante rispostaStampante) {
	}
}
