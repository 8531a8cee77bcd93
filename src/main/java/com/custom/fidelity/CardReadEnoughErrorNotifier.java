/*
 * CardReadPortCallback posts this when a port event arrives but the wrapper's port interface is
 * already null. It logs a connection-closing message under readCard, then reports CONNECTION_ERROR
 * with the connecting-error text.
 */
package com.custom.fidelity;

import com.custom.posa.R;

public final class CardReadEnoughErrorNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.CardReadPortCallback portCallback;

	@Override
	public final void run() {
		portCallback.reader.wrapper.log.writeLog(portCallback.reader.wrapper.masterTag + "readCard", "Enough error, connection closing", null);
		CardReader reader = portCallback.reader;
		reader.response.onReadError(FidelityWrapper.OperationError.CONNECTION_ERROR, reader.wrapper.act.getString(R.string.fidelity_error_connecting));
	}

	public CardReadEnoughErrorNotifier(CardReadPortCallback callback) {
		super();
		portCallback = callback;
	}
}
