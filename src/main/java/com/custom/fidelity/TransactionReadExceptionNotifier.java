/*
 * Posted when asking the port for the card id throws, after the shared port reference is cleared.
 * It writes the exception to the error log under a writeCardTransaction tag and reports READ_ERROR
 * with its message.
 */
package com.custom.fidelity;

import com.custom.posa.logger.CustomLog;

import unnamed.DateFieldSetter;

public final class TransactionReadExceptionNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.TransactionPortCallback portCallback;

	public final java.lang.Exception exception;

	@Override
	public final void run() {
		CustomLog log = portCallback.writer.wrapper.log;
		StringBuilder sb = new StringBuilder();
		log.writeErrorLog(DateFieldSetter.buildLogTag(portCallback.writer.wrapper, sb, "writeCardTransaction"), exception);
		portCallback.writer.response.onWriteError(FidelityWrapper.OperationError.READ_ERROR, exception.getMessage());
	}

	public TransactionReadExceptionNotifier(TransactionPortCallback transactionPortCallback, Exception exc) {
		super();
		portCallback = transactionPortCallback;
		exception = exc;
	}
}
