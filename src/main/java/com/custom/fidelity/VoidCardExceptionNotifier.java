/*
 * Posted when the response saved from the card-present event contains "Exception", after the port
 * is closed and cleared. It logs that response and its event type under writeVoidCard and reports
 * WRITE_ERROR carrying the response text.
 */
package com.custom.fidelity;

import com.custom.posa.logger.CustomLog;

import unnamed.DateFieldSetter;

public final class VoidCardExceptionNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.VoidCardReadingCallback readingCallback;

	@Override
	public final void run() {
		CustomLog log = readingCallback.portCallback.writer.wrapper.log;
		StringBuilder sb = new StringBuilder();
		log.writeLog(DateFieldSetter.buildLogTag(readingCallback.portCallback.writer.wrapper, sb, "writeVoidCard"), "Exception present, closing", readingCallback.response + " - " + readingCallback.operationType.name());
		readingCallback.portCallback.writer.response.onWriteError(FidelityWrapper.OperationError.WRITE_ERROR, readingCallback.response);
	}

	public VoidCardExceptionNotifier(VoidCardReadingCallback callback) {
		super();
		readingCallback = callback;
	}
}
