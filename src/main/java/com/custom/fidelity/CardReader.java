/*
 * Starts a card read by opening the port interface with a CardReadPortCallback, which then drives
 * the read through port events. FidelityWrapper.readCard schedules this Runnable on its handler 50
 * ms after the call.
 */
package com.custom.fidelity;

import com.custom.reader.PortInterface;

public final class CardReader implements java.lang.Runnable {
	public final com.custom.fidelity.FidelityWrapper wrapper;

	public final com.custom.fidelity.FidelityWrapper.ReadResponse response;

	public final com.custom.fidelity.FidelityWrapper.CardPresented presented;

	@Override
	public final void run() {
		try {
			// A port that is already open is reused as it is, and this reader's callback is not
			// attached to it.
			if (wrapper.portInterface == null) {
				wrapper.portInterface = new PortInterface(wrapper.act, wrapper.comType, new CardReadPortCallback(this));
			}
		} catch (Exception e) {
			wrapper.close();
			wrapper.act.runOnUiThread(new CardReadStartErrorNotifier(this, e));
		}
	}

	public CardReader(FidelityWrapper fidelityWrapper, FidelityWrapper.ReadResponse readResponse, FidelityWrapper.CardPresented cardPresented) {
		super();
		wrapper = fidelityWrapper;
		response = readResponse;
		presented = cardPresented;
	}
}
