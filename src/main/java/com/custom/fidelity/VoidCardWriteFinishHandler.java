/*
 * Completes a new-card write on the UI thread after the port is closed. It logs the finish. If the
 * write did not verify, it reports WRITE_ERROR with the writing-error text. Otherwise it registers
 * the card in the database with the customer id, card id and operator id, then hands the card to
 * the write listener.
 */
package com.custom.fidelity;

import com.custom.posa.Database.DbManager;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Operatore;

public final class VoidCardWriteFinishHandler implements java.lang.Runnable {
	public final com.custom.fidelity.VoidCardWritingCallback writingCallback;

	public final boolean writeVerified;

	public VoidCardWriteFinishHandler(VoidCardWritingCallback callback, boolean z) {
		super();
		writingCallback = callback;
		writeVerified = z;
	}

	@Override
	public final void run() {
		writingCallback.readingCallback.portCallback.writer.wrapper.log.writeLog(writingCallback.readingCallback.portCallback.writer.wrapper.masterTag + "writeVoidCard", "Write finish, closing comunication", null);
		if (!writeVerified) {
			VoidCardWriter writer = writingCallback.readingCallback.portCallback.writer;
			writer.response.onWriteError(FidelityWrapper.OperationError.WRITE_ERROR, writer.wrapper.act.getString(R.string.fidelity_error_writing));
			return;
		}
		DbManager db = new DbManager();
		int customerId = writingCallback.readingCallback.portCallback.writer.card.getCustomerId();
		byte[] cardId = writingCallback.readingCallback.portCallback.writer.card.getCardId();
		Operatore operatore = StaticState.OperatoreCorrente;
		// With no current operator, 0 is stored as the operator id. The card is stored before the
		// listener runs.
		db.addFidelityCard(customerId, cardId, operatore == null ? 0 : operatore.IdOperatore);
		db.close();
		VoidCardWriter writer2 = writingCallback.readingCallback.portCallback.writer;
		writer2.response.onWriteComplete(writer2.card);
	}
}
