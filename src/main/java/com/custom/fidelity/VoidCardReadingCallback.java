/*
 * Receives the card id during a new-card write, stores it in the card, and writes the encrypted
 * card with write-and-verify; VoidCardWritingCallback handles the result. It stops first on a null
 * id, then on a card with the 'K' marker when allowPresentK is false, then on "Exception" in the
 * saved response. Each stop posts its own error notifier.
 */
package com.custom.fidelity;

import com.custom.posa.StaticState;
import com.custom.reader.USBGenericAcs122u.OperationType;
import com.custom.reader.dao.Card;

public final class VoidCardReadingCallback implements com.custom.reader.PortInterface.ResponseReading {
	public final com.custom.fidelity.VoidCardPortCallback portCallback;

	public final java.lang.String response;

	public final com.custom.reader.USBGenericAcs122u.OperationType operationType;

	public VoidCardReadingCallback(VoidCardPortCallback callback, String str, OperationType type) {
		super();
		portCallback = callback;
		response = str;
		operationType = type;
	}

	@Override
	public final void onReadingFinish(byte[] data, byte[] idValue) {
		if (idValue != null) {
			portCallback.writer.card.setCardId(idValue);
		} else {
			if (portCallback.writer.wrapper.portInterface != null) {
				portCallback.writer.wrapper.portInterface.close();
			}
			portCallback.writer.wrapper.portInterface = null;
			portCallback.writer.wrapper.act.runOnUiThread(new VoidCardIdErrorLogger(this));
			return;
		}
		// Example: presentK true with allowPresentK false refuses the card, while allowPresentK
		// true lets it be overwritten. The port is not closed on this path.
		if (portCallback.writer.card.getPresentK() && !portCallback.writer.allowPresentK) {
			try {
				// The half-second pause runs on the calling thread before the refusal is posted.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			portCallback.writer.wrapper.act.runOnUiThread(new VoidCardNotVoidNotifier(this));
			return;
		}
		// Encryption uses the configured seed, the same one CardReadingCallback decrypts with, so
		// the card can be read back.
		byte[] outData = Card.encrypt(portCallback.writer.card.getByte(), StaticState.Impostazioni.fidelitySeed);
		if (response.contains("Exception")) {
			if (portCallback.writer.wrapper.portInterface != null) {
				portCallback.writer.wrapper.portInterface.close();
			}
			portCallback.writer.wrapper.portInterface = null;
			portCallback.writer.wrapper.act.runOnUiThread(new VoidCardExceptionNotifier(this));
			return;
		}
		try {
			if (portCallback.writer.wrapper.portInterface == null) {
				portCallback.writer.wrapper.log.writeLog(portCallback.writer.wrapper.masterTag + "writeVoidCard", "Missing interface - 2", response + " - " + operationType.name());
			}
			portCallback.writer.wrapper.portInterface.writeVerifyMiFareClassic1k(outData, new VoidCardWritingCallback(this));
		} catch (Exception e2) {
			if (portCallback.writer.wrapper.portInterface != null) {
				portCallback.writer.wrapper.portInterface.close();
			}
			portCallback.writer.wrapper.portInterface = null;
			portCallback.writer.wrapper.act.runOnUiThread(new VoidCardWriteErrorNotifier(this, e2));
		}
	}
}
