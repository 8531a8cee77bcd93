/*
 * Runs on the UI thread after the call that starts the full card read throws and the wrapper has
 * been closed. It writes the exception to the error log under a readCard tag, then reports
 * READ_ERROR with the exception's message.
 */
package com.custom.fidelity;

import com.custom.posa.logger.CustomLog;

import unnamed.DateFieldSetter;

public final class CardReadExceptionLogger implements java.lang.Runnable {
	public final com.custom.fidelity.CardReadPortCallback portCallback;

	public final java.lang.Exception exception;

	@Override
	public final void run() {
		CustomLog log = portCallback.reader.wrapper.log;
		StringBuilder sb = new StringBuilder();
		log.writeErrorLog(DateFieldSetter.buildLogTag(portCallback.reader.wrapper, sb, "readCard"), exception);
		portCallback.reader.response.onReadError(FidelityWrapper.OperationError.READ_ERROR, exception.getMessage());
	}

	public CardReadExceptionLogger(CardReadPortCallback callback, Exception exc) {
		super();
		portCallback = callback;
		exception = exc;
	}
}
