/*
 * Activity for the bookings of a chosen day: it shows today's date in a label and a calendar, and
 * its print methods load tables from DbManager, attach that day's bookings and send receipts to
 * the printer set in StaticState.Impostazioni. selectedDate is the shared state that every print
 * method turns back into a Calendar, so it must hold a 1-based month. stampaSegnaPosto prints one
 * ticket per booking and waits for each printer response before sending the next, while the other
 * two print methods build one receipt and return at once. A SUCCESS response closes the activity
 * through exitFromBooking.
 */
package com.custom.posa;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.DateTimeCustom;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Prenotazioni;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.dao.RigheStatistiche;
import com.custom.posa.dao.Sala;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import unnamed.PrinterConnectionAlert;

public class UtilityPrenotazioni extends CudroidActivity{
	/**
	 * Day picked for printing; onCreate sets it to today with a 1-based month, and every print
	 * method subtracts one to get back a Calendar month index.
	 */
	public DateTimeCustom selectedDate;

	/**
	 * Parses a month/day/year string; if parsing throws, the exception is swallowed and the
	 * current date created below is returned, so the result is never null.
	 */
	public final Date parseDate(String date) {
		DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
		Date f = new Date();// restituisce una data
		try {
			f = formatter.parse(date);
		} catch (Exception e) {

		}
		return f;
	}
	
	/**
	 * Closes the activity with the reverse slide animation; the View argument is not read, which
	 * is why the print callbacks pass null.
	 */
	public void exitFromBooking(View v){
		this.finish();
		overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preno_utility);

		final Calendar myCalendar = Calendar.getInstance();
		// Calendar.MONTH is 0-based; DateTimeCustom adds one, so the month stored here is 1-based.
		selectedDate= new DateTimeCustom(myCalendar.get(Calendar.DAY_OF_MONTH), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.YEAR));
		
		// Rebuilds the date as month/day/year for parseDate; since the month is already 1-based,
		// day 5 of month 3 gives "3/5/" followed by the year.
		Date selDat = parseDate((selectedDate.getMonth()) + "/" + selectedDate.getDayOfMonth() + "/" + selectedDate.getYear());
		DateFormat df = DateFormat.getDateInstance();

		// Formats with the default date style of the device locale before the label shows it.
		String formattedDate = df.format(selDat);
		((TextView) findViewById(R.id.dateprel)).setText(formattedDate);//attribuisce la data odierna
		((TextView) findViewById(R.id.dateprel)).setOnClickListener(new DatePickerClickListener(this));//listener al click sulla data
		
		((CalendarView) findViewById(R.id.prenotazionie_data_DaCalendar)).setDate(myCalendar.getTimeInMillis());// imposta il calendario con la giusta data
		((CalendarView) findViewById(R.id.prenotazionie_data_DaCalendar)).setOnDateChangeListener(new BookingDateChangeListener(this));//listener al cambio di data sul calendario
	}

	/**
	 * Stampa il file dei segnaposto per la data scelta
	 * @param view objecto bottone
	 */
	public void stampaSegnaPosto(View view) {
		// getMonth() is 1-based but GregorianCalendar expects a 0-based month, so month 3 becomes
		// index 2 here.
		Calendar calendar = new GregorianCalendar(selectedDate.getYear(), selectedDate.getMonth()-1, selectedDate.getDayOfMonth());//costruisce un'istanza di calendario impostata alla data e all'ora passate
		
		DbManager db = new DbManager();
		// Tables come from getTavoli(-1); appiccicaPenotazioni is then given the day and the list,
		// and the loop below reads each table's prenotazioni afterwards, skipping tables whose
		// list is null. The database is closed before any printing starts.
		LinkedList<Tavolo> tavoli = db.getTavoli(-1);
		db.appiccicaPenotazioni(calendar, tavoli);
		db.close();
		for(Tavolo tavolo : tavoli){//per ogni tavolo scorre per trovare le prenotazioni da stampare
			// One receipt object per table, but setStatistiche is called again with a fresh
			// one-section list for each booking, so each ticket is built around the current
			// booking only.
			Scontrino s = new Scontrino();
			ArrayList<Prenotazioni> prenotazioni = tavolo.prenotazioni; //prende la lista delle prenotazioni al tavolo
			if(prenotazioni != null)
				for(Prenotazioni prenotazione : prenotazioni){ //per ogni prenotazione
					RigheStatistiche statistiche = new RigheStatistiche();
					statistiche.Descrizione = tavolo.Descrizione;
					statistiche.Sala = tavolo.getNomeSala();
					LinkedList<RigheStatistiche> statisticheList = new LinkedList<RigheStatistiche>();
					statisticheList.add(statistiche);
					s.setStatistiche(statisticheList);
					
					LinkedList<RigaStatistica> righe = new LinkedList<RigaStatistica>();
					RigaStatistica riga = new RigaStatistica();
					// The booking's first field is the only booking data put on the ticket.
					riga.Descrizione = prenotazione.getFieldAt(0);
					// Calendar months are 0-based, so one is added back: index 2 prints as 3,
					// giving day/month/year such as "5/3/" plus the year.
					riga.Date = calendar.get(Calendar.DAY_OF_MONTH)+"/"+(calendar.get(Calendar.MONTH)+1)+"/"+calendar.get(Calendar.YEAR);
					righe.add(riga);
					statistiche.Righe = righe;
					PrintManager pm = PrintManager.getInstance(this);
					DatiStampante dati = new DatiStampante();
					dati.scontrino = s;
					dati.ip = StaticState.Impostazioni.Indirizzo_Ecr;
					dati.porta = StaticState.Impostazioni.Porta_Ecr;
					
					// Single-element array so the anonymous listener can set a flag that the
					// waiting loop below can read.
					final boolean[] stampato = new boolean[1];
					StampanteListener listener = new StampanteListener() {

						@Override
						public void stampaToast(String messaggio) {
							
						}
						
						@Override
						public void riceviMessaggio(final RispostaStampante risposta) {

							// UI work is skipped once the activity is finishing, which is the case
							// after a first SUCCESS has called exitFromBooking; the flag below is
							// still set either way so the loop keeps going.
							if(!isFinishing()){
								// Views and toasts are touched only on the UI thread.
								runOnUiThread(new Runnable(){
									@Override
									public void run() {
										switch (risposta) {
											case SUCCESS:
												exitFromBooking(null);
												break;
											default:
												{
													final Context c = getApplicationContext();
													final Resources r = getResources();
													PrinterConnectionAlert.showResponseToast(risposta, r, c, 2000);
												}
												break;
										}
									}			
								});
							}
								
							
							// sblocca l'attesa della stampa del ticket successivo
							synchronized (this) {
								// Inside the anonymous class "this" is the listener itself, the
								// same object the printing loop waits on, so this notify reaches
								// that wait.
								stampato[0] = true;
								this.notify();
							}
						}
					};
					
					// The response comes back through the listener; the block below holds the
					// calling thread until it has arrived.
					pm.stampaTicketPrenotazioni(dati, listener);
					
					// The while loop covers a response that lands before wait() starts and any
					// spurious wakeup; an interrupt ends the wait and moves on to the next booking
					// without the flag being set.
					synchronized (listener) {
						try {
							while (!stampato[0])
								listener.wait();
						} catch (InterruptedException e) {
						}
					}
				}
		}
	}

	/**
	 * Prints every booking of the day on a single receipt with one section that has no
	 * description, one row per booking written as table description, a pipe and the booking's
	 * first field; it sends once and does not wait for the response.
	 */
	public void stampaSegnaPostoOld(View view) {
		RigheStatistiche statistiche = new RigheStatistiche();
		Scontrino s = new Scontrino();
		LinkedList<RigheStatistiche> statisticheList = new LinkedList<RigheStatistiche>();
		statisticheList.add(statistiche);
		s.setStatistiche(statisticheList);
		
		LinkedList<RigaStatistica> righe = new LinkedList<RigaStatistica>();
		
		Calendar calendar = new GregorianCalendar(selectedDate.getYear(), selectedDate.getMonth()-1, selectedDate.getDayOfMonth());//costruisce un'istanza di calendario impostata alla data e all'ora passate
		
		DbManager db = new DbManager();
		LinkedList<Tavolo> tavoli = db.getTavoli(-1);
		db.appiccicaPenotazioni(calendar, tavoli);
		db.close();
		for(Tavolo tavolo : tavoli){//per ogni tavolo scorre per trovare le prenotazioni da stampare
			ArrayList<Prenotazioni> prenotazioni = tavolo.prenotazioni; //prende la lista delle prenotazioni al tavolo
			if(prenotazioni != null)
				for(Prenotazioni prenotazione : prenotazioni){ //per ogni prenotazione
					RigaStatistica riga = new RigaStatistica();
					riga.Descrizione = tavolo.Descrizione+"|"+prenotazione.getFieldAt(0);
					righe.add(riga);
				}
		}
		
		statistiche.Righe = righe;
		
		PrintManager pm = PrintManager.getInstance(this);
		DatiStampante dati = new DatiStampante();
		dati.scontrino = s;
		dati.ip = StaticState.Impostazioni.Indirizzo_Ecr;
		dati.porta = StaticState.Impostazioni.Porta_Ecr;
		// On SUCCESS the activity closes; any other response is shown as a toast through
		// PrinterConnectionAlert.
		pm.stampaTicketPrenotazioni(dati, new StampanteListener() {
			
			@Override
			public void stampaToast(String messaggio) {
				
			}
			
			@Override
			public void riceviMessaggio(final RispostaStampante risposta) {

				if(!isFinishing()){
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							switch (risposta) {
								case SUCCESS:
									exitFromBooking(null);
									break;
								default:
									final Context c = getApplicationContext();
									final Resources r = getResources();
									PrinterConnectionAlert.showResponseToast(risposta, r, c, 2000);
									break;
							}
							
						}			
					});
				}
			}
		});
	}

	/**
	 * Prints the booking list grouped by room: one section per room from getArchivioSale(false),
	 * named after the room, with rows "table|first field" for the chosen day, sent through
	 * stampaPrenotazioni.
	 */
	public void stampaelEncoPreno(View view) {
		Scontrino s = new Scontrino();
		LinkedList<RigheStatistiche> statisticheList = new LinkedList<RigheStatistiche>();
		// Kept open for the whole room loop, since each room needs getTavoli and
		// appiccicaPenotazioni, and closed only after the loop.
		DbManager db = new DbManager();
		//mi prendo la lista di sale
		List<Sala> sale =  db.getArchivioSale(false);
		//per ogni sala estraggo tutte le prenotazioni (di tutti i tavoli) e le stampo
		for (int nS = 0; nS < sale.size(); nS++) {
			RigheStatistiche statistiche = new RigheStatistiche();
			statistiche.Descrizione = sale.get(nS).Descrizione;
			
			LinkedList<RigaStatistica> righe = new LinkedList<RigaStatistica>();
			// The same day for every room, rebuilt each time from selectedDate with the month
			// shifted back to 0-based.
			Calendar calendar = new GregorianCalendar(selectedDate.getYear(), selectedDate.getMonth()-1, selectedDate.getDayOfMonth());//costruisce un'istanza di calendario impostata alla data e all'ora passate
			LinkedList<Tavolo> tavoli = db.getTavoli(sale.get(nS).ID_Sale);
			db.appiccicaPenotazioni(calendar, tavoli);
			for(Tavolo tavolo : tavoli){//per ogni tavolo scorre per trovare le prenotazioni da stampare
				ArrayList<Prenotazioni> prenotazioni = tavolo.prenotazioni; //prende la lista delle prenotazioni al tavolo
				if(prenotazioni != null)
					for(Prenotazioni prenotazione : prenotazioni){ //per ogni prenotazione
						RigaStatistica riga = new RigaStatistica();
						riga.Descrizione = tavolo.Descrizione+"|"+prenotazione.getFieldAt(0);
						righe.add(riga);
					}
			}
			// Rooms without bookings get no section, so the receipt lists only rooms that have
			// rows; if no room has any, the list passed to setStatistiche is empty.
			if (righe.size()>0) {
				statistiche.Righe = righe;
				statisticheList.add(statistiche);
			}
		}
		db.close();
		s.setStatistiche(statisticheList);
		PrintManager pm = PrintManager.getInstance(this);
		DatiStampante dati = new DatiStampante();
		dati.scontrino = s;
		dati.ip = StaticState.Impostazioni.Indirizzo_Ecr;
		dati.porta = StaticState.Impostazioni.Porta_Ecr;
		pm.stampaPrenotazioni(dati, new StampanteListener() {
			
			@Override
			public void stampaToast(String messaggio) {
				
			}
			
			@Override
			public void riceviMessaggio(final RispostaStampante risposta) {

				if(!isFinishing()){
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							switch (risposta) {
								case SUCCESS:
									exitFromBooking(null);
									break;
								default:
									final Context c = getApplicationContext();
									final Resources r = getResources();
									PrinterConnectionAlert.showResponseToast(risposta, r, c, 2000);
									break;
							}
							
						}			
					});
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume ();
	}
}
