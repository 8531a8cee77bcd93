/*
 * Reports READ_ERROR to the read listener with the generic reading-error text followed by " -
 * TIMEOUT". CardReadTimeoutWatcher posts it after closing the wrapper.
 */
package com.custom.fidelity;

import com.custom.posa.R;

public final class CardReadTimeoutNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.CardReadTimeoutWatcher watcher;

	public CardReadTimeoutNotifier(CardReadTimeoutWatcher timeoutWatcher) {
		super();
		watcher = timeoutWatcher;
	}

	@Override
	public final void run() {
		watcher.portCallback.reader.response.onReadError(FidelityWrapper.OperationError.READ_ERROR, watcher.portCallback.reader.wrapper.act.getString(R.string.fidelity_error_reading) + " - TIMEOUT");
	}
}
