/*
 * Logs, under a getNfcReaders tag, that probing closed a port after a connection error, and names
 * the connection type. ReaderPortCallback posts it only on its ERR_CONN and broadcast-event path.
 */
package com.custom.fidelity;

import com.custom.posa.logger.CustomLog;

import unnamed.DateFieldSetter;
import unnamed.StringBuilderFactory;

public final class ReaderErrorCloseLogger implements java.lang.Runnable {
	public final com.custom.fidelity.ReaderPortCallback portCallback;

	@Override
	public final void run() {
		CustomLog log = portCallback.opener.enumerator.wrapper.log;
		StringBuilder sb = new StringBuilder();
		log.writeLog(DateFieldSetter.buildLogTag(portCallback.opener.enumerator.wrapper, sb, "getNfcReaders"), "Communication close; Error Connection", StringBuilderFactory.create("chiudo: ").append(portCallback.opener.comType.name()).toString());
	}

	public ReaderErrorCloseLogger(ReaderPortCallback callback) {
		super();
		portCallback = callback;
	}
}
