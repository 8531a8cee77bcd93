/*
 * Reports READ_ERROR with the generic reading-error text when the decrypted bytes do not parse
 * into a Card, that is, when Card.fromByteArray returned null.
 */
package com.custom.fidelity;

import com.custom.posa.R;

public final class CardReadInvalidCardNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.CardReadingCallback readingCallback;

	public CardReadInvalidCardNotifier(CardReadingCallback callback) {
		super();
		readingCallback = callback;
	}

	@Override
	public final void run() {
		CardReader reader = readingCallback.portCallback.reader;
		reader.response.onReadError(FidelityWrapper.OperationError.READ_ERROR, reader.wrapper.act.getString(R.string.fidelity_error_reading));
	}
}
