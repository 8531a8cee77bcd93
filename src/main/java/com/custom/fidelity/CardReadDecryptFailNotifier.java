/*
 * Reports READ_ERROR with the generic reading-error text when decrypting the card data with the
 * configured seed gives back an empty array. CardReadingCallback posts it to the UI thread.
 */
package com.custom.fidelity;

import com.custom.posa.R;

public final class CardReadDecryptFailNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.CardReadingCallback readingCallback;

	public CardReadDecryptFailNotifier(CardReadingCallback callback) {
		super();
		readingCallback = callback;
	}

	@Override
	public final void run() {
		CardReader reader = readingCallback.portCallback.reader;
		reader.response.onReadError(FidelityWrapper.OperationError.READ_ERROR, reader.wrapper.act.getString(R.string.fidelity_error_reading));
	}
}
