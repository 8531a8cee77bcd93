/*
 * TransactionPortCallback posts this when an event arrives but the shared port is already null. It
 * logs a connection-closing message under writeCardTransaction and reports CONNECTION_ERROR with
 * the connecting-error text.
 */
package com.custom.fidelity;

import com.custom.posa.R;

public final class TransactionMissingInterfaceError implements java.lang.Runnable {
	public final com.custom.fidelity.TransactionPortCallback portCallback;

	@Override
	public final void run() {
		portCallback.writer.wrapper.log.writeLog(portCallback.writer.wrapper.masterTag + "writeCardTransaction", "Enough error, connection closing", null);
		portCallback.writer.response.onWriteError(FidelityWrapper.OperationError.CONNECTION_ERROR, portCallback.writer.wrapper.act.getString(R.string.fidelity_error_connecting));
	}

	public TransactionMissingInterfaceError(TransactionPortCallback transactionPortCallback) {
		super();
		portCallback = transactionPortCallback;
	}
}
