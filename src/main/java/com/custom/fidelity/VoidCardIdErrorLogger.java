/*
 * Posted when the card-id read returns a null id, after the port is closed and cleared. It logs
 * the failure under writeVoidCard and reports WRITE_ERROR with a fixed message.
 */
package com.custom.fidelity;

public final class VoidCardIdErrorLogger implements java.lang.Runnable {
	public final com.custom.fidelity.VoidCardReadingCallback readingCallback;

	@Override
	public final void run() {
		readingCallback.portCallback.writer.wrapper.log.writeLog(readingCallback.portCallback.writer.wrapper.masterTag + "writeVoidCard", "Id card error", "idBlock null");
		readingCallback.portCallback.writer.response.onWriteError(FidelityWrapper.OperationError.WRITE_ERROR, "Id card error");
	}

	public VoidCardIdErrorLogger(VoidCardReadingCallback callback) {
		super();
		readingCallback = callback;
	}
}
