/*
 * CardReadPortCallback posts this after a BDCAST_NOUSB or BDCAST_DET event has closed the wrapper.
 * It logs that the interface or permission is missing, then reports CONNECTION_ERROR with the
 * connecting-error text.
 */
package com.custom.fidelity;

import com.custom.posa.R;

public final class CardReadMissingInterfaceNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.CardReadPortCallback portCallback;

	@Override
	public final void run() {
		portCallback.reader.wrapper.log.writeLog(portCallback.reader.wrapper.masterTag + "readCard", "Missing interface or permission, connection closing", null);
		CardReader reader = portCallback.reader;
		reader.response.onReadError(FidelityWrapper.OperationError.CONNECTION_ERROR, reader.wrapper.act.getString(R.string.fidelity_error_connecting));
	}

	public CardReadMissingInterfaceNotifier(CardReadPortCallback callback) {
		super();
		portCallback = callback;
	}
}
