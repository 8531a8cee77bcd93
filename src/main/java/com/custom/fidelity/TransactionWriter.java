/*
 * Starts a transaction write by opening the port interface with a TransactionPortCallback.
 * FidelityWrapper schedules it on its handler, and the write then proceeds through port events.
 */
package com.custom.fidelity;

import com.custom.reader.PortInterface;
import com.custom.reader.dao.Card;
import com.custom.reader.dao.Transaction;

public final class TransactionWriter implements java.lang.Runnable {
	public final com.custom.fidelity.FidelityWrapper wrapper;

	public final com.custom.fidelity.FidelityWrapper.WriteResponse response;

	public final com.custom.fidelity.FidelityWrapper.CardPresented presented;

	/**
	 * The card object, already holding the new transaction. It is encrypted and written whole, and
	 * its id is checked against the tag's id.
	 */
	public final com.custom.reader.dao.Card card;

	public final com.custom.fidelity.FidelityWrapper.CardRemoved removed;

	/**
	 * Null when the card is rewritten without a transaction; in that case no history row is
	 * stored.
	 */
	public final com.custom.reader.dao.Transaction transaction;

	@Override
	public final void run() {
		try {
			// A port that is already open is reused without attaching this writer's callback.
			if (wrapper.portInterface == null) {
				wrapper.portInterface = new PortInterface(wrapper.act, wrapper.comType, new TransactionPortCallback(this));
			}
		} catch (Exception e) {
			if (wrapper.portInterface != null) {
				wrapper.portInterface.close();
			}
			wrapper.portInterface = null;
			wrapper.act.runOnUiThread(new TransactionStartErrorNotifier(this, e));
		}
	}

	public TransactionWriter(FidelityWrapper fidelityWrapper, FidelityWrapper.WriteResponse writeResponse, FidelityWrapper.CardPresented cardPresented, Card targetCard, FidelityWrapper.CardRemoved cardRemoved, Transaction cardTransaction) {
		super();
		wrapper = fidelityWrapper;
		response = writeResponse;
		presented = cardPresented;
		card = targetCard;
		removed = cardRemoved;
		transaction = cardTransaction;
	}
}
