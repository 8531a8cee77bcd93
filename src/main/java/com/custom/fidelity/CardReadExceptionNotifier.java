/*
 * Reports READ_ERROR carrying the port response itself. CardReadPortCallback posts it after it
 * finds the text "Exception" in that response and closes the wrapper.
 */
package com.custom.fidelity;

public final class CardReadExceptionNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.CardReadPortCallback portCallback;

	public final java.lang.String response;

	public CardReadExceptionNotifier(CardReadPortCallback callback, String str) {
		super();
		portCallback = callback;
		response = str;
	}

	@Override
	public final void run() {
		portCallback.reader.response.onReadError(FidelityWrapper.OperationError.READ_ERROR, response);
	}
}
