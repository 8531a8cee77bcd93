/*
 * Validates the bytes the port returns after a full card read and posts one outcome notifier to
 * the UI thread. It closes the wrapper first, then checks in order: data and id are non-empty,
 * decrypting with the configured seed gives a non-empty result, the bytes parse into a Card, the
 * 'K' marker is present, the master code equals the seed, and the stored card id equals the
 * reader's id. The first failed check decides the error, and only a card that passes all of them
 * reaches CardReadCompleteNotifier.
 */
package com.custom.fidelity;

import com.custom.posa.StaticState;
import com.custom.reader.dao.Card;

import java.util.Arrays;

public final class CardReadingCallback implements com.custom.reader.PortInterface.ResponseReading {
	public final com.custom.fidelity.CardReadPortCallback portCallback;

	@Override
	public final void onReadingFinish(byte[] dataValue, byte[] idValue) {
		// Closing comes first so every outcome below, success included, ends with the port shut.
		// The close itself runs 50 ms later on the wrapper's handler.
		portCallback.reader.wrapper.close();
		portCallback.reader.wrapper.log.writeLog(portCallback.reader.wrapper.masterTag + "readCard", "Read finish, closing comunication", null);
		if (dataValue == null || dataValue.length <= 0 || idValue == null || idValue.length <= 0) {
			portCallback.reader.wrapper.act.runOnUiThread(new CardReadEmptyDataNotifier(this));
			return;
		}
		byte[] outData = Card.decrypt(dataValue, StaticState.Impostazioni.fidelitySeed);
		if (outData.length <= 0) {
			portCallback.reader.wrapper.act.runOnUiThread(new CardReadDecryptFailNotifier(this));
			return;
		}
		Card tag = Card.fromByteArray(outData);
		if (tag == null) {
			portCallback.reader.wrapper.act.runOnUiThread(new CardReadInvalidCardNotifier(this));
			return;
		}
		// A card without the 'K' marker ends the read with VOID_CARD.
		if (!tag.getPresentK()) {
			portCallback.reader.wrapper.act.runOnUiThread(new CardReadNotPresentKNotifier(this));
			return;
		}
		if (!tag.getMasterCode().equals(StaticState.Impostazioni.fidelitySeed)) {
			portCallback.reader.wrapper.act.runOnUiThread(new CardReadSeedMismatchNotifier(this));
			return;
		}
		// Arrays.equals compares content, so stored data whose id differs from the tag's own id by
		// even one byte fails here.
		if (!Arrays.equals(tag.getCardId(), idValue)) {
			int[] readId1 = new int[4];
			for (int i = 0; i < 4; i++) {
				readId1[i] = tag.getCardId()[i];
			}
			int[] readId2 = new int[4];
			for (int i2 = 0; i2 < 4; i2++) {
				readId2[i2] = idValue[i2];
			}
			portCallback.reader.wrapper.act.runOnUiThread(new CardReadIdMismatchNotifier(this));
			return;
		}
		portCallback.reader.wrapper.act.runOnUiThread(new CardReadCompleteNotifier(this, tag));
	}

	public CardReadingCallback(CardReadPortCallback readPortCallback) {
		super();
		portCallback = readPortCallback;
	}
}
