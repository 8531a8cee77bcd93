/*
 * CardReader posts this after the wrapper is closed because creating the port interface threw. It
 * writes the exception to the error log under a readCard tag and reports READ_ERROR with the
 * exception's message.
 */
package com.custom.fidelity;

import com.custom.posa.logger.CustomLog;

import unnamed.DateFieldSetter;

public final class CardReadStartErrorNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.CardReader reader;

	public final java.lang.Exception exception;

	@Override
	public void run() {
		CustomLog log = reader.wrapper.log;
		StringBuilder sb = new StringBuilder();
		log.writeErrorLog(DateFieldSetter.buildLogTag(reader.wrapper, sb, "readCard"), exception);
		reader.response.onReadError(FidelityWrapper.OperationError.READ_ERROR, exception.getMessage());
	}

	public CardReadStartErrorNotifier(CardReader cardReader, Exception e) {
		super();
		reader = cardReader;
		exception = e;
	}
}
