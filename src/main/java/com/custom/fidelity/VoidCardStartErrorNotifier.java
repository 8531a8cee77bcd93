/*
 * VoidCardWriter posts this when creating the port interface throws, after the port is closed and
 * cleared. It writes the exception to the error log under a writeVoidCard tag and reports
 * WRITE_ERROR with its message.
 */
package com.custom.fidelity;

import com.custom.posa.logger.CustomLog;

import unnamed.DateFieldSetter;

public final class VoidCardStartErrorNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.VoidCardWriter writer;

	public final java.lang.Exception exception;

	@Override
	public void run() {
		CustomLog log = writer.wrapper.log;
		StringBuilder sb = new StringBuilder();
		log.writeErrorLog(DateFieldSetter.buildLogTag(writer.wrapper, sb, "writeVoidCard"), exception);
		writer.response.onWriteError(FidelityWrapper.OperationError.WRITE_ERROR, exception.getMessage());
	}

	public VoidCardStartErrorNotifier(VoidCardWriter voidCardWriter, Exception e) {
		super();
		writer = voidCardWriter;
		exception = e;
	}
}
