/*
 * Posted after an ERR_CONN event closes and clears the port during a transaction write. It logs a
 * connection-closing message and reports CONNECTION_ERROR, using the writing-error text rather
 * than the connecting-error text.
 */
package com.custom.fidelity;

import com.custom.posa.R;

public final class TransactionWriteConnectionErrorNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.TransactionPortCallback portCallback;

	@Override
	public final void run() {
		portCallback.writer.wrapper.log.writeLog(portCallback.writer.wrapper.masterTag + "writeCardTransaction", "Enough error, connection closing", null);
		TransactionWriter writer = portCallback.writer;
		writer.response.onWriteError(FidelityWrapper.OperationError.CONNECTION_ERROR, writer.wrapper.act.getString(R.string.fidelity_error_writing));
	}

	public TransactionWriteConnectionErrorNotifier(TransactionPortCallback transactionPortCallback) {
		super();
		portCallback = transactionPortCallback;
	}
}
