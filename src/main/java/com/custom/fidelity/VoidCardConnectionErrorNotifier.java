/*
 * Posted after an ERR_CONN event closes and clears the port while a new card is written. It logs a
 * connection-closing message under writeVoidCard and reports CONNECTION_ERROR with the
 * writing-error text.
 */
package com.custom.fidelity;

import com.custom.posa.R;

public final class VoidCardConnectionErrorNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.VoidCardPortCallback portCallback;

	@Override
	public final void run() {
		portCallback.writer.wrapper.log.writeLog(portCallback.writer.wrapper.masterTag + "writeVoidCard", "Enough error, connection closing", null);
		portCallback.writer.response.onWriteError(FidelityWrapper.OperationError.CONNECTION_ERROR, portCallback.writer.wrapper.act.getString(R.string.fidelity_error_writing));
	}

	public VoidCardConnectionErrorNotifier(VoidCardPortCallback writer) {
		super();
		portCallback = writer;
	}
}
