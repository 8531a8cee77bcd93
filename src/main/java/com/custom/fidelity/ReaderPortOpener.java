package com.custom.fidelity;

import com.custom.reader.PortInterface;

/**
 * Opens a PortInterface for one communication type on its own thread, with results going to
 * ReaderPortCallback. index is the type's position in ComunicationType.values().
 */
public final class ReaderPortOpener implements java.lang.Runnable {
	public final com.custom.fidelity.ReaderEnumerator enumerator;

	public final com.custom.reader.PortInterface.ComunicationType comType;

	public final int index;

	@Override
	public final void run() {
		try {
			enumerator.wrapper.portInterface = new PortInterface(enumerator.wrapper.act, comType, new ReaderPortCallback(this), false);
		} catch (Exception e) {
			// Only a failure at the last index reports the map; every failure notifies wrapperMutex,
			// as the port callback does, so that ReaderEnumerator starts the next type.
			if (enumerator.wrapper.portInterface != null) {
				enumerator.wrapper.portInterface.close();
			}
			enumerator.wrapper.portInterface = null;
			e.printStackTrace();
			if (index + 1 >= PortInterface.ComunicationType.values().length) {
				enumerator.wrapper.act.runOnUiThread(new ReadersFoundLogger(this));
			}
			synchronized (enumerator.wrapper.wrapperMutex) {
				enumerator.wrapper.wrapperMutex.notify();
			}
		}
	}

	public ReaderPortOpener(ReaderEnumerator readerEnumerator, PortInterface.ComunicationType type, int i) {
		super();
		enumerator = readerEnumerator;
		comType = type;
		index = i;
	}
}
