/*
 * Posted after the port is closed because the response saved from the card-present event contains
 * "Exception". It logs that response and its event type under a writeCardTransaction tag, then
 * reports WRITE_ERROR carrying the response text.
 */
package com.custom.fidelity;

import com.custom.posa.logger.CustomLog;

import unnamed.DateFieldSetter;

public final class TransactionExceptionNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.TransactionReadingCallback readingCallback;

	@Override
	public final void run() {
		CustomLog log = readingCallback.portCallback.writer.wrapper.log;
		StringBuilder sb = new StringBuilder();
		log.writeLog(DateFieldSetter.buildLogTag(readingCallback.portCallback.writer.wrapper, sb, "writeCardTransaction"), "Exception present, closing", readingCallback.response + " - " + readingCallback.operationType.name());
		readingCallback.portCallback.writer.response.onWriteError(FidelityWrapper.OperationError.WRITE_ERROR, readingCallback.response);
	}

	public TransactionExceptionNotifier(TransactionReadingCallback callback) {
		super();
		readingCallback = callback;
	}
}
