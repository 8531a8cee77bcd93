/*
 * Posted after an UNKNOWN_CARDTYPE event closes and clears the port during a transaction write. It
 * logs that the tag is unsupported and reports CONNECTION_ERROR with the unsupported-tag text.
 */
package com.custom.fidelity;

import com.custom.posa.R;

public final class TransactionUnsupportedTagNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.TransactionPortCallback portCallback;

	@Override
	public final void run() {
		portCallback.writer.wrapper.log.writeLog(portCallback.writer.wrapper.masterTag + "writeCardTransaction", "Tag not supported, connection closing", null);
		TransactionWriter writer = portCallback.writer;
		writer.response.onWriteError(FidelityWrapper.OperationError.CONNECTION_ERROR, writer.wrapper.act.getString(R.string.fidelity_reader_native_tagunsupported));
	}

	public TransactionUnsupportedTagNotifier(TransactionPortCallback transactionPortCallback) {
		super();
		portCallback = transactionPortCallback;
	}
}
