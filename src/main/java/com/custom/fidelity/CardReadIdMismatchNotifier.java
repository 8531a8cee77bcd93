/*
 * Reports ID_ERROR with the id-check text when the card id stored in the decrypted data differs
 * from the id the reader returned for the tag.
 */
package com.custom.fidelity;

import com.custom.posa.R;

public final class CardReadIdMismatchNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.CardReadingCallback readingCallback;

	public CardReadIdMismatchNotifier(CardReadingCallback callback) {
		super();
		readingCallback = callback;
	}

	@Override
	public final void run() {
		CardReader reader = readingCallback.portCallback.reader;
		reader.response.onReadError(FidelityWrapper.OperationError.ID_ERROR, reader.wrapper.act.getString(R.string.fidelity_error_id_check));
	}
}
