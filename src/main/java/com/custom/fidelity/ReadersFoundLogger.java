/*
 * Delivers the readers map to the enumeration listener and logs it as JSON. ReaderPortOpener posts
 * it when opening the port for the last connection type throws.
 */
package com.custom.fidelity;

import com.custom.posa.logger.CustomLog;
import com.google.gson.Gson;

import unnamed.DateFieldSetter;

public final class ReadersFoundLogger implements java.lang.Runnable {
	public final com.custom.fidelity.ReaderPortOpener opener;

	@Override
	public final void run() {
		opener.enumerator.response.onComTypeCompleted(opener.enumerator.wrapper.readers);
		CustomLog log = opener.enumerator.wrapper.log;
		StringBuilder sb = new StringBuilder();
		log.writeLog(DateFieldSetter.buildLogTag(opener.enumerator.wrapper, sb, "getNfcReaders"), "End, all readers Found - 3", new Gson().toJson(opener.enumerator.wrapper.readers));
	}

	public ReadersFoundLogger(ReaderPortOpener portOpener) {
		super();
		opener = portOpener;
	}
}
