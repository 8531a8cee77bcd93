/*
 * Runnable that dismisses three dialogs in turn, then opens a one-button dialog on the given
 * activity using the stored message id.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

import com.custom.posa.CustomDialogs;

public final class DismissAndShowDialogTask implements Runnable {
	public final Activity activity;
	public final Dialog dialog1;
	public final Dialog dialog2;
	public final Dialog dialog3;
	/**
	 * Holds the msgId constructor argument, which is passed to createDialog1Bt.
	 */
	public final int buttonId;

	public DismissAndShowDialogTask(Activity activity, Dialog modalDialog,
			Dialog mDialogInizializzazione,
			Dialog cc_dialog, int msgId) {
		this.activity = activity;
		dialog1 = modalDialog;
		dialog2 = mDialogInizializzazione;
		dialog3 = cc_dialog;
		buttonId = msgId;
	}

	/**
	 * All three dialogs must be non-null, because each is dismissed without a check. The new
	 * dialog is created only after all three are dismissed.
	 */
	@Override
	public final void run() {
		// chiudo le finestre
		dialog1.dismiss();
		dialog2.dismiss();
		dialog3.dismiss();
		// apro la finestra con il messaggio
		CustomDialogs.createDialog1Bt(activity, buttonId);
	}
}
