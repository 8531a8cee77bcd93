/*
 * Reacts to a choice in the document-type dialog by setting the document type, and possibly the
 * customer and email, on the shared current receipt in StaticState, then having the activity apply
 * it. Choices 0, 1 and 2 cast the dialog to DematerializedTicketDialog to read its data. Every
 * non-positive button then clears any temporary dematerialized flag, dismisses the dialog and
 * resumes checkout through continueAfterDocumentChoice. The positive button instead re-enables the
 * checkout buttons, hides the overlay and restores the plain receipt type.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.custom.posa.CassaActivity;
import com.custom.posa.DematerializedTicketDialog;
import com.custom.posa.OpenProgressBar;
import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.dao.Scontrino;

import java.util.Calendar;

/**
 * Handles the document-type dialog; DialogInterface.BUTTON_POSITIVE here cancels the choice.
 */
public final class CassaDialogClickListener implements DialogInterface.OnClickListener {
	public final CassaActivity activity;

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		CassaActivity cassaActivity = this.activity;
		if (which != DialogInterface.BUTTON_POSITIVE) {
			Context context = CassaActivity.context;
			// Index 0 picks the plain receipt; the customer is copied even when null, unlike the
			// other two choices.
			if (which != 0) {
				if (which != 1) {
					// Index 2 is the dematerialized receipt requested as a QR code, which the
					// activity flag records.
					if (which == 2) {
						Calendar calendar = Calendar.getInstance();
						Log.w("callMara case 2 QRCode", String.valueOf(calendar.getTime()));
						cassaActivity.qrCodeTicketRequested = true;
						DematerializedTicketDialog demaDialog = (DematerializedTicketDialog)dialogInterface;
						if (demaDialog.getCliente() != null)
							StaticState.ScontrinoCorrente.setCliente(demaDialog.getCliente());
						StaticState.ScontrinoCorrente.setDocumento(Scontrino.TipoDocumento.scontrino_dematerializzato);
						cassaActivity.applySelectedDocument();
						// The progress bar opens when the SolviTec permission check fails or the
						// bypass flag is set.
						if (!SolviTecWrapper.checkPermissionSolviTec() || (StaticState.CHS_Bypass)) {
							OpenProgressBar.open(cassaActivity);
						}
					}
				} else {
					// Index 1 is the dematerialized receipt carrying the email chosen in the
					// dialog.
					DematerializedTicketDialog demaDialog = (DematerializedTicketDialog)dialogInterface;
					if (demaDialog.getCliente() != null)
						StaticState.ScontrinoCorrente.setCliente(demaDialog.getCliente());
					StaticState.ScontrinoCorrente.setDemaEmail(demaDialog.getSelectedEmail());
					StaticState.ScontrinoCorrente.setDocumento(Scontrino.TipoDocumento.scontrino_dematerializzato);
					cassaActivity.applySelectedDocument();
				}
			} else {
				StaticState.ScontrinoCorrente.setDocumento(Scontrino.TipoDocumento.scontrino);
				DematerializedTicketDialog dematerializedTicketDialog = (DematerializedTicketDialog)dialogInterface;
				StaticState.ScontrinoCorrente.setCliente(dematerializedTicketDialog.getCliente());
				cassaActivity.applySelectedDocument();
			}
			// Also reached for any index other than 0, 1 or 2, which dismisses and continues
			// without changing the document.
			if (Scontrino.checkIfDematerializedTicketTemp()) {
				Scontrino.setDematerializedTicketTemp(false, cassaActivity.getApplicationContext(), true);
			}
			dialogInterface.dismiss();
			cassaActivity.continueAfterDocumentChoice();
		} else {
			cassaActivity.firstCheckoutButton.setEnabled(true);
			cassaActivity.dialogOverlay.setVisibility(View.INVISIBLE);
			cassaActivity.secondCheckoutButton.setEnabled(true);
			cassaActivity.thirdCheckoutButton.setEnabled(true);
			cassaActivity.fourthCheckoutButton.setEnabled(true);
			cassaActivity.fifthCheckoutButton.setEnabled(true);
			cassaActivity.sixthCheckoutButton.setEnabled(true);
			CassaActivity.sharedCheckoutButton.setEnabled(true);
			// Resets the current receipt to the plain document type whatever was set before.
			StaticState.ScontrinoCorrente.setDocumento(Scontrino.TipoDocumento.scontrino);
		}
	}

	public CassaDialogClickListener(CassaActivity cassaActivity, View view) {
		this.activity=cassaActivity;
	}
}
