/*
 * Handles every port event during a card read and decides whether to start reading, ignore the
 * event or end the read with an error. A read starts only when checkStateCardNReader accepts the
 * event with reader state 2 and no operation is in progress. It then sets operationInProgress,
 * notifies the presented listener and asks the port for the whole card, whose bytes
 * CardReadingCallback validates. Every error branch except the missing-interface one closes the
 * wrapper before posting its notifier, and all listener calls go through notifiers on the UI
 * thread.
 */
package com.custom.fidelity;

import com.custom.posa.logger.CustomLog;
import com.custom.reader.PortInterface.ComunicationType;
import com.custom.reader.USBGenericAcs122u.OperationType;

import unnamed.BuilderAppender;
import unnamed.DateFieldSetter;

public final class CardReadPortCallback implements com.custom.reader.PortInterface.PostExecution {
	public final com.custom.fidelity.CardReader reader;

	@Override
	public final void onPostExecution(String response, OperationType operationType) {
		// On a NATIVE connection only POWER events are handled, and every other event from a
		// native reader is dropped here. Other connection types pass every event on.
		if (reader.wrapper.comType != ComunicationType.NATIVE || operationType == OperationType.POWER) {
			if (reader.wrapper.portInterface == null) {
				CustomLog log = reader.wrapper.log;
				StringBuilder sb = new StringBuilder();
				log.writeLog(DateFieldSetter.buildLogTag(reader.wrapper, sb, "readCard"), "Missing interface - 1", BuilderAppender.start(response, " - ").append(operationType.name()).toString());
				reader.wrapper.act.runOnUiThread(new CardReadEnoughErrorNotifier(this));
				return;
			}
			CustomLog log2 = reader.wrapper.log;
			StringBuilder sb2 = new StringBuilder();
			log2.writeLog(DateFieldSetter.buildLogTag(reader.wrapper, sb2, "readCard"), "Interface present", BuilderAppender.start(response, " - ").append(operationType.name()).toString());
			// The value -1 stays for CLOSE events, whose state is never queried, so
			// checkStateCardNReader rejects them and no read starts.
			int state = -1;
			try {
				if (operationType != OperationType.CLOSE) {
					state = reader.wrapper.portInterface.getReaderInternalState();
				}
			} catch (Exception e) {
				e.printStackTrace();
				reader.wrapper.close();
				reader.wrapper.log.writeErrorLog(reader.wrapper.masterTag + "readCard", e);
				reader.wrapper.act.runOnUiThread(new CardReadErrorNotifier(this, response));
				return;
			}
			// Example: a STATE_CHANGE event with state 2 starts the read. The same event with
			// state 0, or any CLOSE event, falls through to the error-type checks below.
			if (reader.wrapper.checkStateCardNReader(operationType, state)) {
				// FidelityWrapper.readCard cleared this flag. The first accepted event sets it, so
				// later events with the card still present return without reading again.
				if (!reader.wrapper.operationInProgress) {
					reader.wrapper.operationInProgress = true;
					reader.wrapper.act.runOnUiThread(new CardReadPresentedNotifier(this));
					// The port signals a failure by putting "Exception" in its response text, so
					// such a response closes the wrapper instead of reading.
					if (!response.contains("Exception")) {
						try {
							if (reader.wrapper.portInterface == null) {
								reader.wrapper.log.writeLog(reader.wrapper.masterTag + "readCard", "Missing interface - 2", response + " - " + operationType.name());
							}
							// The result arrives later through
							// CardReadingCallback.onReadingFinish.
							reader.wrapper.portInterface.readAllMiFareClassic1k(new CardReadingCallback(this));
							new Thread(new CardReadTimeoutWatcher(this));
							return;
						} catch (Exception e2) {
							reader.wrapper.close();
							reader.wrapper.act.runOnUiThread(new CardReadExceptionLogger(this, e2));
							return;
						}
					} else {
						reader.wrapper.close();
						CustomLog log3 = reader.wrapper.log;
						StringBuilder sb3 = new StringBuilder();
						log3.writeLog(DateFieldSetter.buildLogTag(reader.wrapper, sb3, "readCard"), "Exception present, closing", BuilderAppender.start(response, " - ").append(operationType.name()).toString());
						reader.wrapper.act.runOnUiThread(new CardReadExceptionNotifier(this, response));
						return;
					}
				} else {
					return;
				}
			} else if (operationType == OperationType.ERR_CONN) {
				reader.wrapper.close();
				reader.wrapper.act.runOnUiThread(new CardReadConnectionErrorNotifier(this));
			} else if (operationType == OperationType.BDCAST_NOUSB || operationType == OperationType.BDCAST_DET) {
				reader.wrapper.close();
				reader.wrapper.act.runOnUiThread(new CardReadMissingInterfaceNotifier(this));
			} else if (operationType == OperationType.UNKNOWN_CARDTYPE) {
				reader.wrapper.close();
				reader.wrapper.act.runOnUiThread(new CardReadUnsupportedTagNotifier(this));
			}
		}
	}

	public CardReadPortCallback(CardReader cardReader) {
		super();
		reader = cardReader;
	}
}
