/*
 * Unchecked exception that carries a printer response code, which callers read back through
 * getRispostaStampante.
 */
package com.custom.posa.NonFiscalConnection;

import com.custom.posa.printers.StampanteListener;

public class NonFiscalPrinterException extends RuntimeException {
	public StampanteListener.RispostaStampante printerResponse = StampanteListener.RispostaStampante.SUCCESS;

	public NonFiscalPrinterException(StampanteListener.RispostaStampante risp) {
		super(risp.toString());
		printerResponse = risp;
	}

	/**
	 * Keeps neither the message nor the cause of the wrapped exception, and reports only the
	 * generic error code.
	 */
	public NonFiscalPrinterException(RuntimeException e) {
		printerResponse = StampanteListener.RispostaStampante.ERRORE_GENERICO;
	}
	
	public StampanteListener.RispostaStampante getRispostaStampante(){
		return printerResponse;
	}

}
