/*
 * Starts a new-card write by opening the port interface with a VoidCardPortCallback.
 * FidelityWrapper.writeVoidCard schedules it on its handler, and the write then proceeds through
 * port events.
 */
package com.custom.fidelity;

import com.custom.reader.PortInterface;
import com.custom.reader.dao.Card;

public final class VoidCardWriter implements java.lang.Runnable {
	public final com.custom.fidelity.FidelityWrapper wrapper;

	public final com.custom.fidelity.FidelityWrapper.WriteResponse response;

	public final com.custom.fidelity.FidelityWrapper.CardPresented presented;

	public final com.custom.reader.dao.Card card;

	/**
	 * When true, a card that already has the 'K' marker may be overwritten; otherwise
	 * VoidCardReadingCallback refuses it with NOT_VOID_CARD.
	 */
	public final boolean allowPresentK;

	@Override
	public final void run() {
		try {
			// A port that is already open is reused without attaching this writer's callback.
			if (wrapper.portInterface == null) {
				wrapper.portInterface = new PortInterface(wrapper.act, wrapper.comType, new VoidCardPortCallback(this));
			}
		} catch (Exception e) {
			if (wrapper.portInterface != null) {
				wrapper.portInterface.close();
			}
			wrapper.portInterface = null;
			wrapper.act.runOnUiThread(new VoidCardStartErrorNotifier(this, e));
		}
	}

	public VoidCardWriter(FidelityWrapper fidelityWrapper, FidelityWrapper.WriteResponse writeResponse, FidelityWrapper.CardPresented cardPresented, Card newCard, boolean allowK) {
		super();
		wrapper = fidelityWrapper;
		response = writeResponse;
		presented = cardPresented;
		card = newCard;
		allowPresentK = allowK;
	}
}
