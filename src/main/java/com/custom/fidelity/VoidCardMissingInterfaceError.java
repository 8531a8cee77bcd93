/*
 * VoidCardPortCallback posts this when an event arrives but the shared port is already null. It
 * logs a connection-closing message and reports CONNECTION_ERROR with the connecting-error text.
 */
package com.custom.fidelity;

import com.custom.posa.R;

public final class VoidCardMissingInterfaceError implements java.lang.Runnable {
	public final com.custom.fidelity.VoidCardPortCallback portCallback;

	@Override
	public final void run() {
		portCallback.writer.wrapper.log.writeLog(portCallback.writer.wrapper.masterTag + "writeVoidCard", "Enough error, connection closing", null);
		portCallback.writer.response.onWriteError(FidelityWrapper.OperationError.CONNECTION_ERROR, portCallback.writer.wrapper.act.getString(R.string.fidelity_error_connecting));
	}

	public VoidCardMissingInterfaceError(VoidCardPortCallback writer) {
		super();
		portCallback = writer;
	}
}
