/*
 * Receives the card id read at the start of a transaction write. If the id matches the card being
 * updated, it encrypts the whole card with the configured seed and asks the port to write and
 * verify it, and TransactionWritingCallback handles the result. A different id, or "Exception" in
 * the saved port response, closes the port and ends the write with an error.
 */
package com.custom.fidelity;

import com.custom.posa.StaticState;
import com.custom.reader.USBGenericAcs122u.OperationType;
import com.custom.reader.dao.Card;

import java.util.Arrays;

public final class TransactionReadingCallback implements com.custom.reader.PortInterface.ResponseReading {
	public final com.custom.fidelity.TransactionPortCallback portCallback;

	/**
	 * The port response text from the event that started the read, used for the failure check and
	 * the log lines.
	 */
	public final java.lang.String response;

	public final com.custom.reader.USBGenericAcs122u.OperationType operationType;

	public TransactionReadingCallback(TransactionPortCallback callback, String str, OperationType type) {
		super();
		portCallback = callback;
		response = str;
		operationType = type;
	}

	@Override
	public final void onReadingFinish(byte[] data, byte[] idValue) {
		// Arrays.equals compares bytes, so a tag whose id differs in any byte from the card's
		// stored id ends the write with CLONE_ERROR, and nothing is written.
		if (!Arrays.equals(portCallback.writer.card.getCardId(), idValue)) {
			if (portCallback.writer.wrapper.portInterface != null) {
				portCallback.writer.wrapper.portInterface.close();
			}
			portCallback.writer.wrapper.portInterface = null;
			portCallback.writer.wrapper.act.runOnUiThread(new TransactionWrongCardNotifier(this));
			return;
		}
		portCallback.writer.card.setCardId(idValue);
		if (response.contains("Exception")) {
			if (portCallback.writer.wrapper.portInterface != null) {
				portCallback.writer.wrapper.portInterface.close();
			}
			portCallback.writer.wrapper.portInterface = null;
			portCallback.writer.wrapper.act.runOnUiThread(new TransactionExceptionNotifier(this));
			return;
		}
		byte[] outData = Card.encrypt(portCallback.writer.card.getByte(), StaticState.Impostazioni.fidelitySeed);
		try {
			if (portCallback.writer.wrapper.portInterface == null) {
				portCallback.writer.wrapper.log.writeLog(portCallback.writer.wrapper.masterTag + "writeCardTransaction", "Missing interface - 2", response + " - " + operationType.name());
			}
			portCallback.writer.wrapper.portInterface.writeVerifyMiFareClassic1k(outData, new TransactionWritingCallback(this, outData));
		} catch (Exception e2) {
			portCallback.writer.wrapper.writeError = true;
			portCallback.writer.wrapper.act.runOnUiThread(new TransactionWriteExceptionNotifier(this, e2));
		}
	}
}
