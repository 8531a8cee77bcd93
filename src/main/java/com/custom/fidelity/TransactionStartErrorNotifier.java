/*
 * TransactionWriter posts this when creating the port interface throws, after the port is closed
 * and cleared. It writes the exception to the error log under a writeCardTransaction tag and
 * reports WRITE_ERROR with its message.
 */
package com.custom.fidelity;

import com.custom.posa.logger.CustomLog;

import unnamed.DateFieldSetter;

public final class TransactionStartErrorNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.TransactionWriter writer;

	public final java.lang.Exception exception;

	@Override
	public void run() {
		CustomLog log = writer.wrapper.log;
		StringBuilder sb = new StringBuilder();
		log.writeErrorLog(DateFieldSetter.buildLogTag(writer.wrapper, sb, "writeCardTransaction"), exception);
		writer.response.onWriteError(FidelityWrapper.OperationError.WRITE_ERROR, exception.getMessage());
	}

	public TransactionStartErrorNotifier(TransactionWriter transactionWriter, Exception e) {
		super();
		writer = transactionWriter;
		exception = e;
	}
}
