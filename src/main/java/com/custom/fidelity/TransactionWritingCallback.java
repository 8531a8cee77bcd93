/*
 * Receives the write-and-verify result of a transaction write. A failed verify sets writeError and
 * posts the retry notifier, leaving the port open. A verified write closes and clears the port and
 * posts the finish notifier. When a transaction was added, it also stores a history row with the
 * customer id, card id, operator id, operation type and the encrypted bytes written.
 */
package com.custom.fidelity;

import com.custom.posa.Database.DbManager;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Operatore;

public final class TransactionWritingCallback implements com.custom.reader.PortInterface.ResponseWriting {
	public final com.custom.fidelity.TransactionReadingCallback readingCallback;

	/**
	 * The encrypted bytes passed to the port for writing, kept so they can be stored in the
	 * history row.
	 */
	public final byte[] outData;

	@Override
	public final void onWritingFinish(boolean writeVerify, byte[] response) {
		if (!writeVerify) {
			readingCallback.portCallback.writer.wrapper.writeError = true;
			readingCallback.portCallback.writer.wrapper.act.runOnUiThread(new TransactionWriteRetryNotifier(this));
			return;
		}
		if (readingCallback.portCallback.writer.wrapper.portInterface != null) {
			readingCallback.portCallback.writer.wrapper.portInterface.close();
		}
		readingCallback.portCallback.writer.wrapper.portInterface = null;
		readingCallback.portCallback.writer.wrapper.act.runOnUiThread(new TransactionWriteFinishNotifier(this));
		if (readingCallback.portCallback.writer.transaction != null) {
			DbManager db = new DbManager();
			int customerId = readingCallback.portCallback.writer.card.getCustomerId();
			byte[] cardId = readingCallback.portCallback.writer.card.getCardId();
			Operatore operatore = StaticState.OperatoreCorrente;
			// With no current operator, 0 is stored as the operator id.
			db.addFidelityHistory(customerId, cardId, operatore == null ? 0 : operatore.IdOperatore, readingCallback.portCallback.writer.transaction.getOperationType().name(), outData);
			db.close();
		}
	}

	public TransactionWritingCallback(TransactionReadingCallback callback, byte[] data) {
		super();
		readingCallback = callback;
		outData = data;
	}
}
