package com.custom.posa.displayControl;

import android.annotation.SuppressLint;
import android.content.Context;

import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Timer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Scrolls Messaggio_Display across the first ECR display line, one step every 500 ms, with the
 * date and time on the second line. Interrupting the thread stops it and clears the display.
 */
@SuppressLint("SimpleDateFormat")
public class displayLooping extends Thread {

	public Context context;

	// Flag per sapere se il thread è in esecuzione
	public boolean running;

	public int interval = 2000;
		
	public Timer tm;

	public displayLooping(Context context) {
		super();
		this.context = context;

		running = false;
	}

	@Override
	public void run() {

		int inizio = 0;

		int fine = 0;

		String messaggioAllungato;
		String messaggio;
		
		running = true;

		messaggio = StaticState.Impostazioni.Messaggio_Display;
		if (messaggio == null)
			messaggio = "";
		// Computed once when the thread starts, so the time on the second line is not refreshed.
		// The line is a 10-char date, 5 spaces and a 5-char time, 20 chars in all.
		String[] values_hour = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()).split(
				    " ");

		String dateField = values_hour[0] + PadRight(" ", 5) + values_hour[1];

		messaggioAllungato = messaggio;

		// Nel caso il thread sia stato interrotto esco
		while (!Thread.currentThread().isInterrupted()) {

			// Gestione fine testo inzio e fine devono allungarsi
			fine++;

			// se sono arrivato alla fine del testo
			if (fine > messaggio.length()) {

				// allungo la fine
				messaggioAllungato = messaggioAllungato + " ";

			}

			// From the 21st tick inizio moves up together with fine, so the window stays 20 chars
			// wide.
			if (fine == 21) {

				// sfalso l'inizio
				inizio = 1;

			}

			// se siamo arrivati alla fine devo riasettare inizio e fine
			if (inizio == messaggio.length()) {
				// With a 4-char message, inizio reaches 4 at fine 24, and that tick shows a blank
				// line before the text re-enters from the right. An empty message matches on every
				// tick and stays blank.
				inizio = 0;
				fine = 0;
			}

			// Preparo il testo per visualizzarlo sul display
			String testoDisplay = messaggioAllungato.substring(inizio, fine);

			// Se la riga del display è più corta di 20 allineo il testo a destra
			if (testoDisplay.length() < 20)
				testoDisplay = PadLeft(" ", 20 - testoDisplay.length(), ' ') + messaggioAllungato.substring(inizio, fine);

			// stampa sul display
			scriviSuDisplay(testoDisplay, dateField);

			// Se c'è uno sfalzamento gestisco il post stampa
			if (inizio != 0) {

				inizio++;
			}

			// Sleep prima di ricistrare sul display
			try {
				// sleep clears the interrupt flag when it throws, so the while test never sees an
				// interrupt that arrives here; the catch ends the loop.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				clearDisplay();
				break;
			}
		}
		
	}
	
	/**
	 * Sends empty strings for both lines and ignores any reply.
	 */
	public void clearDisplay() {	
		if (StaticState.Impostazioni.UsaEcr) {
			PrintManager stampante = PrintManager.getInstance(context);
			DatiStampante datiStampa = new DatiStampante();
			datiStampa.ip = StaticState.Impostazioni.Indirizzo_Ecr;
			datiStampa.porta = StaticState.Impostazioni.Porta_Ecr;
			datiStampa.display_line1 = "";
			datiStampa.display_line2 = "";
			datiStampa.scontrino = null;
			stampante.stampaMessaggio(datiStampa, new StampanteListener() {
		
				@Override
				public void stampaToast(String str) {
		
				}
		
				@Override
				public void riceviMessaggio(RispostaStampante risposta) {
				}
			});
		}
	}
	
	/**
	 * Writes only when UsaEcr is set, and ignores any reply.
	 */
	public void scriviSuDisplay(String testoDisplay, String dateField) {
		
		if (StaticState.Impostazioni.UsaEcr) {
			if (testoDisplay != "") {
				PrintManager stampante = PrintManager.getInstance(context);
				DatiStampante datiStampa = new DatiStampante();
				datiStampa.ip = StaticState.Impostazioni.Indirizzo_Ecr;
				datiStampa.porta = StaticState.Impostazioni.Porta_Ecr;

				datiStampa.display_line1 = Converti.EcrStringConversion(testoDisplay);
				datiStampa.display_line2 = Converti.EcrStringConversion(dateField);

					
				datiStampa.scontrino = null;
				stampante.stampaMessaggioScroll(datiStampa, new StampanteListener() {
			
					@Override
					public void stampaToast(String str) {
			
					}
			
					@Override
					public void riceviMessaggio(RispostaStampante risposta) {
					}
				});
			}
		}

	}
	
	
	/**
	 * length must be at least 1, because a width of 0 makes the format invalid and throws. A
	 * string longer than length comes back unchanged.
	 */
	public static String PadLeft(String padString, int length) {
		return String.format("%1$" + length + "s", padString);
	}

	/**
	 * Replaces every space in the result, including spaces inside padString.
	 */
	public static String PadLeft(String padString, int length, char symbol) {
		String paddedString = String.format("%1$" + length + "s", padString);
		return paddedString.replace(' ', symbol);
	}
	
	public static String PadRight(String padString, int length) {
		return String.format("%1$-" + length + "s", padString);
	}

	public static String PadRight(String padString, int length, char symbol) {
		String paddedString = String.format("%1$-" + length + "s", padString);
		return paddedString.replace(' ', symbol);
	}
	


}
