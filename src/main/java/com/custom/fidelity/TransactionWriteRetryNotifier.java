/*
 * Handles a write that did not verify. It logs a retry, reports WRITE_ERROR with the writing-error
 * text, calls the removed listener and clears operationInProgress.
 */
package com.custom.fidelity;

import com.custom.posa.R;

public final class TransactionWriteRetryNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.TransactionWritingCallback writingCallback;

	@Override
	public final void run() {
		writingCallback.readingCallback.portCallback.writer.wrapper.log.writeLog(writingCallback.readingCallback.portCallback.writer.wrapper.masterTag + "writeCardTransaction", "Write error, retry", null);
		TransactionWriter writer = writingCallback.readingCallback.portCallback.writer;
		writer.response.onWriteError(FidelityWrapper.OperationError.WRITE_ERROR, writer.wrapper.act.getString(R.string.fidelity_error_writing));
		writer.removed.onCardRemoved();
		// The port stays open, so once the flag is cleared the next accepted card event starts the
		// id read and the write again.
		writer.wrapper.operationInProgress = false;
	}

	public TransactionWriteRetryNotifier(TransactionWritingCallback callback) {
		super();
		writingCallback = callback;
	}
}
