/*
 * Ends one probe of the reader enumeration that ReaderEnumerator started. On an event that counts
 * as an answer, it closes and clears the shared port. It records the connection type in the
 * wrapper's readers map unless the event was ERR_CONN or a broadcast event. If this was the last
 * type, it delivers the map to the listener. It then notifies wrapperMutex so the enumerator
 * starts the next probe. STATE_CHANGE events are ignored.
 */
package com.custom.fidelity;

import com.custom.posa.R;
import com.custom.posa.logger.CustomLog;
import com.custom.reader.PortInterface.ComunicationType;
import com.custom.reader.USBGenericAcs122u.OperationType;

import unnamed.DateFieldSetter;

public final class ReaderPortCallback implements com.custom.reader.PortInterface.PostExecution {
	public final com.custom.fidelity.ReaderPortOpener opener;

	@Override
	public final void onPostExecution(String response, OperationType operationType) {
        if (operationType != OperationType.STATE_CHANGE) {
		 // For a non-NATIVE type, an event other than OPEN ends the probe only when it is
		 // ERR_CONN, BDCAST_NOUSB or BDCAST_DET, and then no reader is recorded. A NATIVE probe
		 // treats every event except STATE_CHANGE as an answer.
		 if (operationType != OperationType.OPEN) {
				if (opener.comType != ComunicationType.NATIVE) {
					if (operationType != OperationType.ERR_CONN && operationType != OperationType.BDCAST_NOUSB && operationType != OperationType.BDCAST_DET) {
							return;
					} else {
						if (opener.enumerator.wrapper.portInterface != null) {
							opener.enumerator.wrapper.portInterface.close();
							opener.enumerator.wrapper.act.runOnUiThread(new ReaderErrorCloseLogger(this));
						}
						opener.enumerator.wrapper.portInterface = null;
						// When index + 1 reaches the number of connection types, this is the last
						// probe, and its event hands the map to the listener.
						if (opener.index + 1 >= ComunicationType.values().length) {
							opener.enumerator.wrapper.act.runOnUiThread(new ReadersFoundCallback(this));
						}
						Object wrapperMutex = opener.enumerator.wrapper.wrapperMutex;
						synchronized (wrapperMutex) {
							opener.enumerator.wrapper.wrapperMutex.notify();
						}
						return;
					}
				}
			}
			if (opener.enumerator.wrapper.portInterface != null) {
				opener.enumerator.wrapper.portInterface.close();
				opener.enumerator.wrapper.act.runOnUiThread(new ReaderCloseLogger(this));
			}
			opener.enumerator.wrapper.portInterface = null;
			CustomLog log = opener.enumerator.wrapper.log;
			StringBuilder sb = new StringBuilder();
			log.writeLog(DateFieldSetter.buildLogTag(opener.enumerator.wrapper, sb, "getNfcReaders"), opener.comType.name() + ": " + response + " - " + operationType.name(), null);
			// ERR_CONN reaches this point only for a NATIVE probe, and then nothing is recorded.
			if (operationType != OperationType.ERR_CONN) {
				switch (opener.comType) {
					case USB_ACS:
						opener.enumerator.wrapper.readers.put(opener.comType.name(), opener.enumerator.wrapper.act.getString(R.string.fidelity_reader_acr_122));
						break;
					case NATIVE:
						opener.enumerator.wrapper.readers.put(opener.comType.name(), opener.enumerator.wrapper.act.getString(R.string.fidelity_reader_native));
						break;
				}
			}
			if (opener.index + 1 >= ComunicationType.values().length) {
				opener.enumerator.wrapper.act.runOnUiThread(new ReadersReturnCallback(this));
			}
			Object wrapperMutex2 = opener.enumerator.wrapper.wrapperMutex;
			synchronized (wrapperMutex2) {
				opener.enumerator.wrapper.wrapperMutex.notify();
			}
		}
	}

	public ReaderPortCallback(ReaderPortOpener portOpener) {
		super();
		opener = portOpener;
	}
}
