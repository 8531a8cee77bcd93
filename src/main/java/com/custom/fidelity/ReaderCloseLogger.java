/*
 * Logs, under a getNfcReaders tag, that probing closed a port after the interface answered, and
 * names the connection type. ReaderPortCallback posts it after closing the shared port.
 */
package com.custom.fidelity;

import com.custom.posa.logger.CustomLog;

import unnamed.DateFieldSetter;
import unnamed.StringBuilderFactory;

public final class ReaderCloseLogger implements java.lang.Runnable {
	public final com.custom.fidelity.ReaderPortCallback portCallback;

	@Override
	public final void run() {
		CustomLog log = portCallback.opener.enumerator.wrapper.log;
		StringBuilder sb = new StringBuilder();
		log.writeLog(DateFieldSetter.buildLogTag(portCallback.opener.enumerator.wrapper, sb, "getNfcReaders"), "Communication close; interface found", StringBuilderFactory.create("chiudo: ").append(portCallback.opener.comType.name()).toString());
	}

	public ReaderCloseLogger(ReaderPortCallback callback) {
		super();
		portCallback = callback;
	}
}
