/*
 * Posted after a verified transaction write has closed the port. It logs the finish under
 * writeCardTransaction and hands the updated card, with any added transaction, to the write
 * listener.
 */
package com.custom.fidelity;

public final class TransactionWriteFinishNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.TransactionWritingCallback writingCallback;

	@Override
	public final void run() {
		writingCallback.readingCallback.portCallback.writer.wrapper.log.writeLog(writingCallback.readingCallback.portCallback.writer.wrapper.masterTag + "writeCardTransaction", "Write finish, closing comunication", null);
		TransactionWriter writer = writingCallback.readingCallback.portCallback.writer;
		writer.response.onWriteComplete(writer.card);
	}

	public TransactionWriteFinishNotifier(TransactionWritingCallback callback) {
		super();
		writingCallback = callback;
	}
}
