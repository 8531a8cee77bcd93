/*
 * Delivers the readers map to the enumeration listener on the UI thread when the last probe ends
 * with a connection or broadcast error. It then logs the map as JSON under a getNfcReaders tag.
 */
package com.custom.fidelity;

import com.custom.posa.logger.CustomLog;
import com.google.gson.Gson;

import unnamed.DateFieldSetter;

public final class ReadersFoundCallback implements java.lang.Runnable {
	public final com.custom.fidelity.ReaderPortCallback portCallback;

	@Override
	public final void run() {
		portCallback.opener.enumerator.response.onComTypeCompleted(portCallback.opener.enumerator.wrapper.readers);
		CustomLog log = portCallback.opener.enumerator.wrapper.log;
		StringBuilder sb = new StringBuilder();
		log.writeLog(DateFieldSetter.buildLogTag(portCallback.opener.enumerator.wrapper, sb, "getNfcReaders"), "End, all readers Found - 1", new Gson().toJson(portCallback.opener.enumerator.wrapper.readers));
	}

	public ReadersFoundCallback(ReaderPortCallback callback) {
		super();
		portCallback = callback;
	}
}
