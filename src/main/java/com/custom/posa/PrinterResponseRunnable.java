package com.custom.posa;

import com.custom.posa.printers.StampanteListener;

/**
 * 
 * Classe che reppresenta il runnable da lanciare una volta ricevuta la
 * risposta. Implementa l'interfaccia <code>Runnable</code>, facendola
 * comunicare con l'Activity per tramite dell'activityListener.
 * 
 */
public final class PrinterResponseRunnable implements Runnable {
	/** Listener dell'attività. */
	public final ActivityPrinterListener listener;
	/** Risposta della stampante. */
	public final StampanteListener.RispostaStampante response;

	/**
	 * Costruttore.
	 * 
	 * @param listener
	 *            listener dell'attività
	 * @param response
	 *            la risposta della stampante
	 */
	public PrinterResponseRunnable(ActivityPrinterListener listener,
			StampanteListener.RispostaStampante response) {
		this.listener = listener;
		this.response = response;
	}

	/** {@inheritDoc} */
	@Override
	public final void run() {
		// Success, connection success and procedure-finished replies stay silent. Any other reply
		// shows its string resource as a toast, so every such value must map to a valid resource
		// id.
		switch (response) {
		case CONNESSIONE_SUCCESS:
		case SUCCESS:
		case PROCEDURA_TERMINATA:
			break;
		default:
			listener.stampaToast(listener.activity.getResources().getString(
					response.getValue()));
			break;
		}
	}
}
