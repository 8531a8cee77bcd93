/*
 * Hands the readers map to the enumeration listener on the UI thread after the last probe got an
 * answer, and logs nothing.
 */
package com.custom.fidelity;

public final class ReadersReturnCallback implements java.lang.Runnable {
	public final com.custom.fidelity.ReaderPortCallback portCallback;

	@Override
	public final void run() {
		portCallback.opener.enumerator.response.onComTypeCompleted(portCallback.opener.enumerator.wrapper.readers);
	}

	public ReadersReturnCallback(ReaderPortCallback callback) {
		super();
		portCallback = callback;
	}
}
