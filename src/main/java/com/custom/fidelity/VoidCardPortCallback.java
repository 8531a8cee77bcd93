/*
 * Reacts to port events while a new customer card is written. When checkStateCardNReader accepts
 * the event with state 2 and no operation is in progress, it sets operationInProgress and notifies
 * the presented listener. It then sets the card's presentK flag from the first byte that
 * readMiFareClassic1k(2) returns, and asks for the card id, which VoidCardReadingCallback uses
 * before writing. State-query and read failures close and clear the shared port and post a read
 * error to the UI thread. ERR_CONN and UNKNOWN_CARDTYPE events end the write with their own
 * errors.
 */
package com.custom.fidelity;

import com.custom.posa.logger.CustomLog;
import com.custom.reader.PortInterface.ComunicationType;
import com.custom.reader.USBGenericAcs122u.OperationType;

import unnamed.BuilderAppender;
import unnamed.DateFieldSetter;

public final class VoidCardPortCallback implements com.custom.reader.PortInterface.PostExecution {
	public final com.custom.fidelity.VoidCardWriter writer;

	@Override
	public final void onPostExecution(String response, OperationType operationType) {
		// On a NATIVE connection only POWER events are handled; other connection types handle
		// every event.
		if (writer.wrapper.comType != ComunicationType.NATIVE || operationType == OperationType.POWER) {
			if (writer.wrapper.portInterface == null) {
				CustomLog log = writer.wrapper.log;
				StringBuilder sb = new StringBuilder();
				log.writeLog(DateFieldSetter.buildLogTag(writer.wrapper, sb, "writeVoidCard"), "Missing interface - 1", BuilderAppender.start(response, " - ").append(operationType.name()).toString());
				writer.wrapper.act.runOnUiThread(new VoidCardMissingInterfaceError(this));
				return;
			}
			CustomLog log2 = writer.wrapper.log;
			StringBuilder sb2 = new StringBuilder();
			log2.writeLog(DateFieldSetter.buildLogTag(writer.wrapper, sb2, "writeVoidCard"), "Interface present", BuilderAppender.start(response, " - ").append(operationType.name()).toString());
			int state = -1;
			// If this throws, a read error is posted and the state stays -1, so the card check
			// below fails and only the error-type checks run.
			try {
				state = writer.wrapper.portInterface.getReaderInternalState();
			} catch (Exception e) {
				e.printStackTrace();
				if (writer.wrapper.portInterface != null) {
					writer.wrapper.portInterface.close();
				}
				writer.wrapper.portInterface = null;
				writer.wrapper.log.writeErrorLog(writer.wrapper.masterTag + "writeVoidCard", e);
				writer.wrapper.act.runOnUiThread(new VoidCardReadErrorNotifier(this, response));
			}
			if (writer.wrapper.checkStateCardNReader(operationType, state)) {
				// A second accepted event during the same write returns here without reading
				// again.
				if (!writer.wrapper.operationInProgress) {
					writer.wrapper.operationInProgress = true;
					writer.wrapper.act.runOnUiThread(new VoidCardPresentedNotifier(this));
					// If the read throws, the port is closed and a read error is reported.
					char kValue = '0';
					try {
						// The byte is cast to a char, so only the byte value of 'K' marks the
						// card. Any other value, like the '0' default, leaves presentK false.
						kValue = (char) writer.wrapper.portInterface.readMiFareClassic1k((byte) 2)[0];
					} catch (Exception e2) {
						e2.printStackTrace();
						writer.wrapper.operationInProgress = false;
						if (writer.wrapper.portInterface != null) {
							writer.wrapper.portInterface.close();
						}
						writer.wrapper.portInterface = null;
						writer.wrapper.log.writeErrorLog(writer.wrapper.masterTag + "writeVoidCard", e2);
						writer.wrapper.act.runOnUiThread(new VoidCardReadErrorNotifier(this, response));
						return;
					}
					// presentK is set on the new card before the id read, so
					// VoidCardReadingCallback can refuse a card that already carries the marker.
					writer.card.setPresentK(kValue == 'K');
					try {
						writer.wrapper.portInterface.readMiFareClassic1kId(new VoidCardReadingCallback(this, response, operationType));
					} catch (Exception e3) {
						e3.printStackTrace();
						writer.wrapper.operationInProgress = false;
						if (writer.wrapper.portInterface != null) {
							writer.wrapper.portInterface.close();
						}
						writer.wrapper.portInterface = null;
						writer.wrapper.log.writeErrorLog(writer.wrapper.masterTag + "writeVoidCard", e3);
						writer.wrapper.act.runOnUiThread(new VoidCardReadErrorNotifier(this, response));
						return;
					}
				} else {
					return;
				}
			}
			// These checks also run after a read has started, but only ERR_CONN and
			// UNKNOWN_CARDTYPE act; every other unmatched event is ignored.
			if (operationType == OperationType.ERR_CONN) {
				if (writer.wrapper.portInterface != null) {
					writer.wrapper.portInterface.close();
				}
				writer.wrapper.portInterface = null;
				writer.wrapper.act.runOnUiThread(new VoidCardConnectionErrorNotifier(this));
				return;
			} else if (operationType == OperationType.UNKNOWN_CARDTYPE) {
				if (writer.wrapper.portInterface != null) {
					writer.wrapper.portInterface.close();
				}
				writer.wrapper.portInterface = null;
				writer.wrapper.act.runOnUiThread(new VoidCardUnsupportedTagNotifier(this));
				return;
			} else {
				return;
			}
		}
	}

	public VoidCardPortCallback(VoidCardWriter voidCardWriter) {
		super();
		writer = voidCardWriter;
	}
}
