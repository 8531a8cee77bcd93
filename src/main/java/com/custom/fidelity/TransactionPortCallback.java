/*
 * Reacts to port events while a transaction is written to an existing card. When
 * checkStateCardNReader accepts the event with state 2 and no operation is in progress, it sets
 * operationInProgress, notifies the presented listener and asks the port for the card id.
 * TransactionReadingCallback compares that id with the card before writing. ERR_CONN and
 * UNKNOWN_CARDTYPE events close and clear the port and report their own errors.
 */
package com.custom.fidelity;

import com.custom.posa.logger.CustomLog;
import com.custom.reader.PortInterface.ComunicationType;
import com.custom.reader.USBGenericAcs122u.OperationType;

import unnamed.BuilderAppender;
import unnamed.DateFieldSetter;

public final class TransactionPortCallback implements com.custom.reader.PortInterface.PostExecution {
	public final com.custom.fidelity.TransactionWriter writer;

	@Override
	public final void onPostExecution(String response, OperationType operationType) {
		// On a NATIVE connection only POWER events are handled; other connection types handle
		// every event.
		if (writer.wrapper.comType != ComunicationType.NATIVE || operationType == OperationType.POWER) {
			if (writer.wrapper.portInterface == null) {
				CustomLog log = writer.wrapper.log;
				StringBuilder sb = new StringBuilder();
				log.writeLog(DateFieldSetter.buildLogTag(writer.wrapper, sb, "writeCardTransaction"), "Missing interface - 1", BuilderAppender.start(response, " - ").append(operationType.name()).toString());
				writer.wrapper.act.runOnUiThread(new TransactionMissingInterfaceError(this));
				return;
			}
			CustomLog log2 = writer.wrapper.log;
			StringBuilder sb2 = new StringBuilder();
			log2.writeLog(DateFieldSetter.buildLogTag(writer.wrapper, sb2, "writeCardTransaction"), "Interface present", BuilderAppender.start(response, " - ").append(operationType.name()).toString());
			int state = -1;
			// If the state query throws, the port is closed and a read error is posted. The state
			// stays -1, so the card check below fails.
			try {
				state = writer.wrapper.portInterface.getReaderInternalState();
			} catch (Exception e) {
				e.printStackTrace();
				if (writer.wrapper.portInterface != null) {
					writer.wrapper.portInterface.close();
				}
				writer.wrapper.portInterface = null;
				writer.wrapper.log.writeErrorLog(writer.wrapper.masterTag + "writeCardTransaction", e);
				writer.wrapper.act.runOnUiThread(new TransactionReadErrorNotifier(this, response));
			}
			if (writer.wrapper.checkStateCardNReader(operationType, state)) {
				// A second accepted event while the card is being handled returns here.
				// TransactionWriteRetryNotifier clears the flag after a failed verify so the card
				// can be presented again.
				if (!writer.wrapper.operationInProgress) {
					writer.wrapper.operationInProgress = true;
					writer.wrapper.act.runOnUiThread(new TransactionPresentedNotifier(this));
					try {
						// Only the id is read at this step. The contents written later come from
						// the in-memory card, not from what the tag holds.
						writer.wrapper.portInterface.readMiFareClassic1kId(new TransactionReadingCallback(this, response, operationType));
					} catch (Exception e2) {
						writer.wrapper.portInterface = null;
						writer.wrapper.act.runOnUiThread(new TransactionReadExceptionNotifier(this, e2));
					}
				} else {
					return;
				}
			}
			if (operationType == OperationType.ERR_CONN) {
				if (writer.wrapper.portInterface != null) {
					writer.wrapper.portInterface.close();
				}
				writer.wrapper.portInterface = null;
				writer.wrapper.act.runOnUiThread(new TransactionWriteConnectionErrorNotifier(this));
			} else if (operationType == OperationType.UNKNOWN_CARDTYPE) {
				if (writer.wrapper.portInterface != null) {
					writer.wrapper.portInterface.close();
				}
				writer.wrapper.portInterface = null;
				writer.wrapper.act.runOnUiThread(new TransactionUnsupportedTagNotifier(this));
			}
		}
	}

	public TransactionPortCallback(TransactionWriter transactionWriter) {
		super();
		writer = transactionWriter;
	}
}
