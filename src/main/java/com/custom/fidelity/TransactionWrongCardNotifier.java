/*
 * Posted when the tag presented for a transaction write has a different id from the card, after
 * the port is closed and cleared. It logs the mismatch with the saved response and event type
 * under writeCardTransaction, then reports CLONE_ERROR carrying that response.
 */
package com.custom.fidelity;

import com.custom.posa.logger.CustomLog;

import unnamed.DateFieldSetter;

public final class TransactionWrongCardNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.TransactionReadingCallback readingCallback;

	@Override
	public final void run() {
		CustomLog log = readingCallback.portCallback.writer.wrapper.log;
		StringBuilder sb = new StringBuilder();
		log.writeLog(DateFieldSetter.buildLogTag(readingCallback.portCallback.writer.wrapper, sb, "writeCardTransaction"), "Wrong CardID, fidelity clone exception", readingCallback.response + " - " + readingCallback.operationType.name());
		readingCallback.portCallback.writer.response.onWriteError(FidelityWrapper.OperationError.CLONE_ERROR, readingCallback.response);
	}

	public TransactionWrongCardNotifier(TransactionReadingCallback callback) {
		super();
		readingCallback = callback;
	}
}
