/*
 * Passes printer callbacks on to the reso/annullo activity. Messages are shown as toasts for 2000
 * ms. Each printer reply is posted to the UI thread as a PrinterResponseRunnable.
 */
package com.custom.posa;

import com.custom.posa.printers.StampanteListener;

/**
 * Stampante listener dell'attività di reso/annullo speciale.
 */
public final class ActivityPrinterListener extends StampanteListener {
	/** Attività genitore. */
	public final DocResoAnnulloSpecialActivity activity;

	/**
	 * Costruttore.
	 *
	 * @param activity l'attività genitore
	 */
	public ActivityPrinterListener(DocResoAnnulloSpecialActivity activity) {
		super();
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	public final void stampaToast(String message) {
		Custom_Toast.makeText(activity, message, 2000)
				.show();
	}

	@Override
	public final void riceviMessaggio(StampanteListener.RispostaStampante risposta) {
		// Replies that arrive once the activity is finishing are dropped, so no toast is shown on
		// a screen that is closing.
		if (!activity.isFinishing())
			activity.runOnUiThread(new PrinterResponseRunnable(this, risposta));
	}
}
