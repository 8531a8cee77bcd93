/*
 * Printer listener that discards every reply and toast message, for direct printer queries whose
 * callbacks are not needed.
 */
package com.custom.posa;

import com.custom.posa.printers.StampanteListener;

public final class EmptyPrinterListener extends StampanteListener
{
	@Override
	public final void riceviMessaggio(RispostaStampante messaggioStampa)
	{
		//Do nothing
	}

	@Override
	public final void stampaToast(String message)
	{
		//Do nothing
	}
}
