package com.custom.fidelity;

import com.custom.posa.R;

/**
 * Reports VOID_CARD when the parsed card lacks the 'K' marker. The read ends with this result.
 */
public final class CardReadNotPresentKNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.CardReadingCallback readingCallback;

	public CardReadNotPresentKNotifier(CardReadingCallback callback) {
		super();
		readingCallback = callback;
	}

	@Override
	public final void run() {
		CardReader reader = readingCallback.portCallback.reader;
		reader.response.onReadError(FidelityWrapper.OperationError.VOID_CARD, reader.wrapper.act.getString(R.string.fidelity_void_error));
	}
}
