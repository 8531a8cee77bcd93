/*
 * Reports READ_ERROR carrying the saved port response. It is posted when querying the reader state
 * throws during a transaction write.
 */
package com.custom.fidelity;

public final class TransactionReadErrorNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.TransactionPortCallback portCallback;

	public final java.lang.String response;

	public TransactionReadErrorNotifier(TransactionPortCallback callback, String str) {
		super();
		portCallback = callback;
		response = str;
	}

	@Override
	public final void run() {
		portCallback.writer.response.onWriteError(FidelityWrapper.OperationError.READ_ERROR, response);
	}
}
