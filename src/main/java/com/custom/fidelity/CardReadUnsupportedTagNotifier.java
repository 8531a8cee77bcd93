/*
 * Posted after an UNKNOWN_CARDTYPE event has closed the wrapper during a read. It logs that the
 * tag is unsupported and reports CONNECTION_ERROR, not READ_ERROR, with the unsupported-tag text.
 */
package com.custom.fidelity;

import com.custom.posa.R;

public final class CardReadUnsupportedTagNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.CardReadPortCallback portCallback;

	@Override
	public final void run() {
		portCallback.reader.wrapper.log.writeLog(portCallback.reader.wrapper.masterTag + "readCard", "Tag not supported, connection closing", null);
		CardReader reader = portCallback.reader;
		reader.response.onReadError(FidelityWrapper.OperationError.CONNECTION_ERROR, reader.wrapper.act.getString(R.string.fidelity_reader_native_tagunsupported));
	}

	public CardReadUnsupportedTagNotifier(CardReadPortCallback callback) {
		super();
		portCallback = callback;
	}
}
