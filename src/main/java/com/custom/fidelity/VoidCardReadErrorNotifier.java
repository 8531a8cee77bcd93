/*
 * Reports READ_ERROR carrying the saved port response when querying the reader state or reading
 * the card throws during a new-card write.
 */
package com.custom.fidelity;

public final class VoidCardReadErrorNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.VoidCardPortCallback portCallback;

	public final java.lang.String response;

	public VoidCardReadErrorNotifier(VoidCardPortCallback callback, String str) {
		super();
		portCallback = callback;
		response = str;
	}

	@Override
	public final void run() {
		portCallback.writer.response.onWriteError(FidelityWrapper.OperationError.READ_ERROR, response);
	}
}
