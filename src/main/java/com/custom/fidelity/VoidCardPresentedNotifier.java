/*
 * Tells the presented listener, which must be non-null, on the UI thread that a card was accepted
 * for a new-card write.
 */
package com.custom.fidelity;

public final class VoidCardPresentedNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.VoidCardPortCallback portCallback;

	public VoidCardPresentedNotifier(VoidCardPortCallback callback) {
		super();
		portCallback = callback;
	}

	@Override
	public final void run() {
		portCallback.writer.presented.onCardPresented();
	}
}
