/*
 * Reports NOT_VOID_CARD with its localized text when the presented card already has the 'K' marker
 * and the caller did not allow overwriting such a card.
 */
package com.custom.fidelity;

import com.custom.posa.R;

public final class VoidCardNotVoidNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.VoidCardReadingCallback readingCallback;

	public VoidCardNotVoidNotifier(VoidCardReadingCallback callback) {
		super();
		readingCallback = callback;
	}

	@Override
	public final void run() {
		VoidCardWriter writer = readingCallback.portCallback.writer;
		writer.response.onWriteError(FidelityWrapper.OperationError.NOT_VOID_CARD, writer.wrapper.act.getString(R.string.fidelity_not_void_error1));
	}
}
