/*
 * Reports SEED_ERROR with the master-error text when the master code in the decrypted card differs
 * from the configured fidelity seed used to decrypt it.
 */
package com.custom.fidelity;

import com.custom.posa.R;

public final class CardReadSeedMismatchNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.CardReadingCallback readingCallback;

	public CardReadSeedMismatchNotifier(CardReadingCallback callback) {
		super();
		readingCallback = callback;
	}

	@Override
	public final void run() {
		CardReader reader = readingCallback.portCallback.reader;
		reader.response.onReadError(FidelityWrapper.OperationError.SEED_ERROR, reader.wrapper.act.getString(R.string.fidelity_master_error));
	}
}
