/*
 * Passes the raw port response string on as a READ_ERROR message. CardReadPortCallback posts it
 * when querying the reader's internal state throws.
 */
package com.custom.fidelity;

public final class CardReadErrorNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.CardReadPortCallback portCallback;

	public final java.lang.String response;

	public CardReadErrorNotifier(CardReadPortCallback callback, String str) {
		super();
		portCallback = callback;
		response = str;
	}

	@Override
	public final void run() {
		portCallback.reader.response.onReadError(FidelityWrapper.OperationError.READ_ERROR, response);
	}
}
