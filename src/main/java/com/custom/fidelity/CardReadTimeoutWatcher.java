/*
 * Waits 2000 ms, then closes the wrapper, logs a timeout and posts CardReadTimeoutNotifier to the
 * UI thread.
 */
package com.custom.fidelity;

public final class CardReadTimeoutWatcher implements java.lang.Runnable {
	public final com.custom.fidelity.CardReadPortCallback portCallback;

	@Override
	public final void run() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			// An interrupt only shortens the wait; the close and the timeout report still run.
			e.printStackTrace();
		}
		portCallback.reader.wrapper.close();
		portCallback.reader.wrapper.log.writeLog(portCallback.reader.wrapper.masterTag + "readCard", "TIMEOUT, closing comunication", null);
		portCallback.reader.wrapper.act.runOnUiThread(new CardReadTimeoutNotifier(this));
	}

	public CardReadTimeoutWatcher(CardReadPortCallback callback) {
		super();
		portCallback = callback;
	}
}
