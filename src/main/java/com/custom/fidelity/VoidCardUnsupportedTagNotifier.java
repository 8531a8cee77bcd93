/*
 * Posted after an UNKNOWN_CARDTYPE event closes and clears the port during a new-card write. It
 * logs that the tag is unsupported and reports CONNECTION_ERROR with the unsupported-tag text.
 */
package com.custom.fidelity;

import com.custom.posa.R;

public final class VoidCardUnsupportedTagNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.VoidCardPortCallback portCallback;

	@Override
	public final void run() {
		portCallback.writer.wrapper.log.writeLog(portCallback.writer.wrapper.masterTag + "writeVoidCard", "Tag not supported, connection closing", null);
		portCallback.writer.response.onWriteError(FidelityWrapper.OperationError.CONNECTION_ERROR, portCallback.writer.wrapper.act.getString(R.string.fidelity_reader_native_tagunsupported));
	}

	public VoidCardUnsupportedTagNotifier(VoidCardPortCallback writer) {
		super();
		portCallback = writer;
	}
}
