package unnamed;

import android.app.Dialog;

import com.custom.posa.CustomDialogs;
import com.custom.posa.UtilityHomeActivity;

/**
 * Dismisses three dialogs, then shows a one-button message dialog on the owner's activity. All
 * three dialogs must be non-null, or the message dialog never appears.
 */
public final class DismissAndShowDialogTask implements Runnable {
	public final UtilityHomeActivity.UtilityTask.UtilityPopupOwner buttonPopup;
	public final Dialog dialog1;
	public final Dialog dialog2;
	public final Dialog dialog3;
	public final int buttonId;

	public DismissAndShowDialogTask(UtilityHomeActivity.UtilityTask.UtilityPopupOwner buttonPopup_1, Dialog modalDialog,
			Dialog mDialogInizializzazione,
			Dialog cc_dialog, int msgId) {
		buttonPopup = buttonPopup_1;
		dialog1 = modalDialog;
		dialog2 = mDialogInizializzazione;
		dialog3 = cc_dialog;
		buttonId = msgId;
	}

	@Override
	public final void run() {
		// chiudo le finestre
		dialog1.dismiss();
		dialog2.dismiss();
		dialog3.dismiss();
		// apro la finestra con il messaggio
		CustomDialogs.createDialog1Bt(buttonPopup.owner.activity, buttonId);
	}
}
