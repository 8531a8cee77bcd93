/*
 * Posted when the write-and-verify call throws, after the wrapper's writeError flag is set. It
 * logs a retry message, writes the exception to the error log under a writeCardTransaction tag,
 * and reports WRITE_ERROR with the exception's message.
 */
package com.custom.fidelity;

import com.custom.posa.logger.CustomLog;

import unnamed.DateFieldSetter;

public final class TransactionWriteExceptionNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.TransactionReadingCallback readingCallback;

	public final java.lang.Exception exception;

	@Override
	public final void run() {
		readingCallback.portCallback.writer.wrapper.log.writeLog(readingCallback.portCallback.writer.wrapper.masterTag + "writeCardTransaction", "Write error, retry", null);
		CustomLog log = readingCallback.portCallback.writer.wrapper.log;
		StringBuilder sb = new StringBuilder();
		log.writeErrorLog(DateFieldSetter.buildLogTag(readingCallback.portCallback.writer.wrapper, sb, "writeCardTransaction"), exception);
		// Unlike TransactionWriteRetryNotifier, this neither calls the removed listener nor clears
		// operationInProgress.
		readingCallback.portCallback.writer.response.onWriteError(FidelityWrapper.OperationError.WRITE_ERROR, exception.getMessage());
	}

	public TransactionWriteExceptionNotifier(TransactionReadingCallback callback, Exception exc) {
		super();
		readingCallback = callback;
		exception = exc;
	}
}
