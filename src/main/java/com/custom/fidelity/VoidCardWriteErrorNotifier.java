/*
 * Posted when the write-and-verify call for a new card throws, after the port is closed and
 * cleared. It writes the exception to the error log under a writeVoidCard tag and reports
 * WRITE_ERROR with the exception's message.
 */
package com.custom.fidelity;

import com.custom.posa.logger.CustomLog;

import unnamed.DateFieldSetter;

public final class VoidCardWriteErrorNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.VoidCardReadingCallback readingCallback;

	public final java.lang.Exception exception;

	@Override
	public final void run() {
		CustomLog log = readingCallback.portCallback.writer.wrapper.log;
		StringBuilder sb = new StringBuilder();
		log.writeErrorLog(DateFieldSetter.buildLogTag(readingCallback.portCallback.writer.wrapper, sb, "writeVoidCard"), exception);
		readingCallback.portCallback.writer.response.onWriteError(FidelityWrapper.OperationError.WRITE_ERROR, exception.getMessage());
	}

	public VoidCardWriteErrorNotifier(VoidCardReadingCallback callback, Exception exc) {
		super();
		readingCallback = callback;
		exception = exc;
	}
}
