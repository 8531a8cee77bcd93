/*
 * Calls the presented listener on the UI thread when a card is accepted for a transaction write. A
 * null listener is allowed and skipped.
 */
package com.custom.fidelity;

public final class TransactionPresentedNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.TransactionPortCallback portCallback;

	public TransactionPresentedNotifier(TransactionPortCallback callback) {
		super();
		portCallback = callback;
	}

	@Override
	public final void run() {
		if (portCallback.writer.presented != null) {
			portCallback.writer.presented.onCardPresented();
		}
	}
}
