/*
 * Tells the presented listener, on the UI thread, that CardReadPortCallback accepted a card and is
 * starting the full read.
 */
package com.custom.fidelity;

public final class CardReadPresentedNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.CardReadPortCallback portCallback;

	public CardReadPresentedNotifier(CardReadPortCallback callback) {
		super();
		portCallback = callback;
	}

	@Override
	public final void run() {
		portCallback.reader.presented.onCardPresented();
	}
}
