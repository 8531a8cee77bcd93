package com.custom.fidelity;

import com.custom.reader.PortInterface;

import java.util.LinkedHashMap;

/**
 * Probes each ComunicationType in enum order, one at a time, filling wrapper.readers.
 */
public final class ReaderEnumerator implements java.lang.Runnable {
	public final com.custom.fidelity.FidelityWrapper wrapper;

	public final com.custom.fidelity.FidelityWrapper.ComTypeResponse response;

	@Override
	public final void run() {
		// A new map for each enumeration. Its entries keep insertion order, which is enum order.
		wrapper.readers = new LinkedHashMap<>();
		// The monitor is held from each probe's start until the wait for its callback, so the
		// callback's notify can't come before the wait and be lost.
		synchronized (wrapper.wrapperMutex) {
			int i = 0;
			while (i < PortInterface.ComunicationType.values().length) {
				PortInterface.ComunicationType currComType = PortInterface.ComunicationType.values()[i];
				// The first type starts at once and sets operationInProgress. Each later type waits on
				// wrapperMutex until the previous probe's callback, or its opener when the open
				// throws, notifies.
				if (wrapper.operationInProgress) {
					try {
						synchronized (wrapper.wrapperMutex) {
							wrapper.wrapperMutex.wait();
							wrapper.operationInProgress = true;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					wrapper.operationInProgress = true;
				}
				new Thread(new ReaderPortOpener(this, currComType, i)).start();
				i++;
			}
		}
	}

	public ReaderEnumerator(FidelityWrapper fidelityWrapper, FidelityWrapper.ComTypeResponse comTypeResponse) {
		super();
		wrapper = fidelityWrapper;
		response = comTypeResponse;
	}
}
