/*
 * Delivers a card that passed every check to the read listener. CardReadingCallback posts it to
 * the UI thread as the last step of a successful read.
 */
package com.custom.fidelity;

import com.custom.reader.dao.Card;

public final class CardReadCompleteNotifier implements java.lang.Runnable {
	public final com.custom.fidelity.CardReadingCallback readingCallback;

	public final com.custom.reader.dao.Card tag;

	public CardReadCompleteNotifier(CardReadingCallback callback, Card card) {
		super();
		readingCallback = callback;
		tag = card;
	}

	@Override
	public final void run() {
		readingCallback.portCallback.reader.response.onReadComplete(tag);
	}
}
