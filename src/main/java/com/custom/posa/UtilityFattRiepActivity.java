/*
 * Turns a customer's suspended receipts, up to a chosen date, into one summary invoice, with an
 * optional preview print followed by a cash, bank transfer or card payment step. caricaTabella
 * fills a customer list from getListaSospesi and a document list bound to righe; picking a
 * customer runs ItemSelectedTask, which fills righe and sets StaticState.ScontrinoCorrente. The
 * print button leads to clickStampaFattura, GetScontriniSospesiTask and, after a preview,
 * DoStampaScontriniSospesiTask. The pay methods then print the invoice, and printResultListener,
 * on a SUCCESS that is not a preview, starts UpdateDocumentStatusTask to record it. lockUi and
 * unlockUi guard this chain through the shared busy, printPreview and printSospesiPending flags,
 * and the receipt that was current on entry is cloned in onCreate and restored in onDestroy.
 */
package com.custom.posa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.custom.PosExternal.PosExchangeResponse;
import com.custom.PosExternal.PosExternal;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.DateTimeCustom;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import unnamed.IntIdWhereClause;
import unnamed.MultiCallback;
import unnamed.PayBankNoListener;
import unnamed.PayCashNoListener;
import unnamed.PrinterConnectionAlert;
import unnamed.ReceiptDialogClickListener;
import unnamed.StringBuilderFactory;
import unnamed.UrlBuilder;

/**
 * Extends ArchiviBaseActivity, which supplies the static listView, archivi, setListViewListener
 * and the onItemSelected hook used here.
 */
public class UtilityFattRiepActivity extends ArchiviBaseActivity {
	/**
	 * Invoice date; starts as today in onCreate, and every DB query here turns it into the cutoff
	 * Calendar.
	 */
	public DateTimeCustom dateFattura = null;
	/**
	 * Receipt built from the customer's suspended receipts; replaced by each load task and read by
	 * the pay methods and UpdateDocumentStatusTask.
	 */
	public Scontrino scontrinoSospeso = new Scontrino();
	/**
	 * History id of the tapped document row; 0 means no row is selected, and caricaTabella resets
	 * it to 0.
	 */
	public int selectedDocId = 0;
	/**
	 * Lower list of the selected customer's rows; assigned in caricaTabella, so it is null until
	 * that runs.
	 */
	public ListView documentList;
	/**
	 * True from the preview "yes" choice until the next SUCCESS print result, which then opens the
	 * payment dialog instead of recording the invoice.
	 */
	public boolean printSospesiPending = false;

	/** Blocca la UI */
	public static void lockUi(UtilityFattRiepActivity activity) {
		// Stops touches outside the window from finishing the activity while a print or DB step
		// runs; busy also makes onBackPressed and exitView do nothing.
		activity.setFinishOnTouchOutside(false);
		activity.busy = true;
		((ListView)activity.findViewById(R.id.listview_clienti)).setEnabled(false);
		((TextView)activity.findViewById(R.id.dateprel)).setClickable(false);
		((TextView)activity.findViewById(R.id.stampaFattura)).setClickable(false);
		((TextView)activity.findViewById(R.id.itemremove)).setClickable(false);
		
	}
	
	/** Sblocca la UI */
	public static void unlockUi(UtilityFattRiepActivity activity) {
		// Besides reversing lockUi, clears printPreview so that a later print result unlocks the
		// screen again.
		activity.setFinishOnTouchOutside(true);
		activity.busy = false;
		activity.printPreview = false;
		((ListView)activity.findViewById(R.id.listview_clienti)).setEnabled(true);
		((TextView)activity.findViewById(R.id.dateprel)).setClickable(true);
		((TextView)activity.findViewById(R.id.stampaFattura)).setClickable(true);
		((TextView)activity.findViewById(R.id.itemremove)).setClickable(true);
	}	
	
	/**
	 * Set only by lockUi and unlockUi.
	 */
	public boolean busy = false;
	/**
	 * True while a preview print is pending; printResultListener then keeps the UI locked because
	 * the payment dialog follows.
	 */
	public boolean printPreview = false;
	
	/**
	 * Rows shown in documentList; ItemSelectedTask refills this list in place, while the cancel
	 * and back handlers replace it and rely on caricaTabella to hand the new list to a new
	 * adapter.
	 */
	public LinkedList<RigaScontrino> righe = new LinkedList<>();
	
	/**
	 * Clone of the receipt that was current on entry, put back in onDestroy.
	 */
	public Scontrino scontrinoBackup = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Backup scontrino corrente
		if(StaticState.ScontrinoCorrente!=null){
			try {
				scontrinoBackup = (Scontrino)StaticState.ScontrinoCorrente.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
			
		// A5 displays get their own layout; both must hold the same view ids used below.
		if(StaticState.isA5Display()){
			setContentView(R.layout.a5_activity_fattura_riep_new);
		}else{
			setContentView(R.layout.activity_fattura_riep_new);
		}
		
		DatePicker dp=(DatePicker)findViewById(R.id.dataFatturazione);
		Calendar now = Calendar.getInstance();
		// Today's date, passed as day, Calendar.MONTH and year in that order.
		dateFattura = new DateTimeCustom(now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH), now.get(Calendar.YEAR));	
				
		// Rebuilt as a month/day/year string so the label can show the date in the locale's
		// format; if parsing fails, the empty catch leaves Fromdate at the current time.
		String dt=dateFattura.getMonth()+"/"+dateFattura.getDayOfMonth()+"/"+dateFattura.getYear();
		
		DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy"); 
		Date Fromdate=new Date();
		try{
			Fromdate = formatter.parse(dt);
		}catch(Exception e){}
		
		final String FromdateString = DateFormat.getDateInstance().format(Fromdate);		
        TextView convertES = (TextView) findViewById(R.id.dateprel);
        convertES.setText(FromdateString);
        
        // Must be set before caricaTabella, which installs the customer adapter on it.
        listView = (ListView) findViewById(R.id.listview_clienti);
        
        // Also looks up documentList, which the click listener below needs; registering the
        // listener first would hit a null documentList.
        caricaTabella();  
         
        // Starts with no document selected: print and state buttons hidden, remove button
        // invisible.
        changeButtonB(false);
                                     
    	documentList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				view.setSelected(true);
				//Posiziona la mark sull'item selezionato.
				SospesiAdapter adapter = (SospesiAdapter) documentList.getAdapter();
				// setItemSelected records the position and notifyDataSetChanged redraws the list
				// so the mark moves to the tapped row.
				adapter.setItemSelected(position);
				adapter.notifyDataSetChanged();
					
				RigaScontrino rs= (RigaScontrino)view.getTag();
				if(rs!=null){
					// The row tag's history id is turned into text and parsed to int; this id is
					// what removeItemSosp and clickCambiaStatoDoc act on.
					selectedDocId = Integer.parseInt(String.valueOf(rs.extra_ID_StoricoConti));
					// changeButtonB hides both action buttons first, so only the one chosen by the
					// branch below ends up visible.
					changeButtonB(true);
					// Rows already stored as a summary invoice offer the state-change button;
					// other documents offer printing.
					if(rs.Descrizione.equalsIgnoreCase(Scontrino.TipoDocumento.fattura_riepilogativa.toString())){
						((Button)findViewById(R.id.cambiaStatoDoc)).setVisibility(View.VISIBLE);
						((Button)findViewById(R.id.stampaFattura)).setVisibility(View.GONE);
					}else{
						((Button)findViewById(R.id.cambiaStatoDoc)).setVisibility(View.GONE);
						((Button)findViewById(R.id.stampaFattura)).setVisibility(View.VISIBLE);
					}
				}else{
					// Rows without a tag clear the selection and hide the actions.
					selectedDocId = 0;
					changeButtonB(false);
				}
			}
    	}); 
    	
    	((Button)findViewById(R.id.stampaFattura)).setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Locked first; clickStampaFattura, or the tasks it starts, release the lock.
				lockUi(UtilityFattRiepActivity.this);
				clickStampaFattura();				
			}
    		
    	});
    	
    	((TextView) findViewById(R.id.dateprel)).setOnClickListener((new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {

		    	// The current dateFattura is handed to the picker dialog, and the anonymous
		    	// listener itself is wrapped in MultiCallback.
		    	CustomDialogs.createDialogDatePicker(UtilityFattRiepActivity.this,
		                getResources().getString(R.string.seleziona_data),
		                dateFattura,
		                getResources().getString(R.string.conferma),
		                getResources().getString(R.string.Annulla),
		                new MultiCallback(this),
		                new UrlBuilder());
		    }
		}));
	}
	
	public StampanteListener printResultListener = new StampanteListener() {
		
		@Override
		public void riceviMessaggio(final RispostaStampante risposta) {
			// Handling is posted to the UI thread, and skipped entirely once the activity is
			// finishing.
			if(!isFinishing())
			runOnUiThread(new Runnable() {
		        @Override 
		        public void run() {		
		        	switch(risposta){
					// Unlocks, shows the alert and returns, so the second alert below does not
					// run for this result.
					case NIENTE_DA_STAMPARE:
						unlockUi(UtilityFattRiepActivity.this);
						PrinterConnectionAlert.showResponseToast(risposta, getResources(), getApplicationContext(), 2000);
						return;
					case SUCCESS:
		    			// A pending flag means this SUCCESS was the preview: clear it and reload
		    			// the receipts to show the payment dialog.
		    			if(printSospesiPending){
							printSospesiPending=false;
			    			new DoStampaScontriniSospesiTask().execute();
		    			}else if(scontrinoSospeso!=null){
		    				new UpdateDocumentStatusTask(UtilityFattRiepActivity.this).execute();
		    			}
						break;
					// These results only fall through to the unlock and alert below.
					case APRI_CASSETTO:
						break;
					case CHIUDI_DEVICE_NO_PRINTER_BLUETOOTH:
						break;
					case DEVICE_NOT_PRINTER:
						break;
					case NO_PRINTER_BLUETOOTH:
						break;
					case USCITA_ERRORE_DISCONNESSIONE:
						break;
					case USCITA_ERRORE_GENERICO:
						break;
					case USCITA_ERRORE_CONFIGURAZIONE:
						break;
		        	}
		        	// After a preview the lock is kept because DoStampaScontriniSospesiTask opens
		        	// the payment dialog next; after the final print the screen is released.
		        	if(!printPreview){
			        	unlockUi(UtilityFattRiepActivity.this);
		        	}
		        	Context context = getApplicationContext();
			        Resources resources = getResources();
			        int displayTime = 2000;
			        // Shown for every result except NIENTE_DA_STAMPARE, which has already shown it
			        // and returned.
			        PrinterConnectionAlert.showResponseToast(risposta, resources, context, displayTime);
		        	
		        }
			});  
		}

		@Override
		public void stampaToast(final String risposta) {
			
		}
	};
	
	/**
	 * Records a printed summary invoice in the background; the activity passed in only hosts the
	 * progress dialog.
	 */
	public class UpdateDocumentStatusTask extends AsyncTask<Void, Void, Boolean> {	
		public CustomProgressDialog progressDialog;
		public Activity activity;
		public UpdateDocumentStatusTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onPreExecute() {
			// Non-cancelable spinner, so the user cannot act while the database is being changed.
			progressDialog = new CustomProgressDialog(activity );
	        progressDialog.setMessage("Loading...");
	        progressDialog.setIndeterminate(false);
	        progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
	        progressDialog.setCancelable(false);
	        progressDialog.show();
		}
		
		@Override
		public void onProgressUpdate(Void... values) {

		}

		@Override
		public Boolean doInBackground(Void... arg0) {
			//Aggiorna stato, imposta sospeso = false
			DbManager db = new DbManager();			
			Calendar from = Calendar.getInstance();
			// The cutoff keeps the current time of day, since set only replaces year, month and
			// day.
			from.set(dateFattura.getYear(), dateFattura.getMonth()-1, dateFattura.getDayOfMonth());
			// Calls aggiornaANonSospesoScontriniCliente with the receipt and cutoff; everything
			// below runs only when it reports success.
			boolean ret = db.aggiornaANonSospesoScontriniCliente(scontrinoSospeso, from);
			if(ret){		
				// Stores this invoice's progressive number, taken by a pay method from
				// GetNextProgrFattura, as the ProgrFattura counter.
				db.updatePreferencesProgressiveCounters("ProgrFattura", StringBuilderFactory.create("").append(scontrinoSospeso.getProgressivoScontrino()).toString());
				Scontrino.TipoDocumento documento = Scontrino.TipoDocumento.fattura_riepilogativa;
				
				//Inserisco in storico
				scontrinoSospeso.setCausale("giroconto");
				scontrinoSospeso.setDocumento(documento);
				db.StoricizzaConto(scontrinoSospeso, UtilityFattRiepActivity.this);
				
				// Clears global receipt, customer and rows so the following caricaTabella does not
				// reload the old customer.
				StaticState.ScontrinoCorrente=null;
				selectedCliente = null;
				righe.clear();
			}
			db.close();
			return ret;
		}

		@Override
		public void onPostExecute(Boolean ret) {
			// The reload rebuilds both lists with the customer now cleared; on failure only the
			// DB_ENGINE toast appears, as printResultListener has already unlocked the screen.
			if(ret){
				SospesiAdapter adapter = (SospesiAdapter) documentList.getAdapter();
				adapter.notifyDataSetChanged();
				
				caricaTabella();
				
			}else{
				Custom_Toast toast = Custom_Toast.makeText(
						UtilityFattRiepActivity.this.getApplicationContext(),
						getResources().getString(R.string.DB_ENGINE),
						Custom_Toast.LENGTH_LONG);
				toast.show();
			}
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void onDestroy(){
		// The global receipt is cleared and, if there was one on entry, a fresh clone of the
		// backup is put back.
		super.onDestroy();
		StaticState.ScontrinoCorrente = null;
		if(scontrinoBackup != null){
			try {
				StaticState.ScontrinoCorrente = (Scontrino)scontrinoBackup.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onResume(){
		super.onResume(); 
	}
	
	/**
	 * Customer picked in the upper list; ItemSelectedTask sets it and the tasks read its
	 * ID_Clienti.
	 */
	public Cliente selectedCliente = null;
	
	/**
	 * Both early returns skip the task and release the lock set by the stampaFattura click.
	 */
	public void clickStampaFattura(){
		if(selectedCliente==null){
			unlockUi(this);
			return;
		}
		// Counting runs on the UI thread; only receipts of type scontrino up to the invoice date
		// count, and none means no invoice.
		DbManager db = new DbManager();
		Calendar from = Calendar.getInstance();
		from.set(dateFattura.getYear(), dateFattura.getMonth()-1, dateFattura.getDayOfMonth());
		int sospesi = db.countScontriniSospesiClienteFiltrati(selectedCliente.ID_Clienti, Scontrino.TipoDocumento.scontrino, from);
		db.close();
		if(sospesi<1){
			unlockUi(this);
			return;
		}
		new GetScontriniSospesiTask().execute();
	}
	
	/**
	 * Started after a successful preview: reloads the same filtered receipts and opens the payment
	 * dialog with fromPreview false.
	 */
	public class DoStampaScontriniSospesiTask extends AsyncTask<Object, Void, Scontrino> {	
		public CustomProgressDialog progressDialog;

		@Override
		public void onPreExecute() {
			progressDialog = new CustomProgressDialog(UtilityFattRiepActivity.this );
	        progressDialog.setMessage("Loading...");
	        progressDialog.setIndeterminate(false);
	        progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
	        progressDialog.setCancelable(false);
	        progressDialog.show();
		}
		
		@Override
		public void onProgressUpdate(Void... values) {

		}

		@Override
		public Scontrino doInBackground(Object... arg0) {
			DbManager db = new DbManager();			
			Calendar from = Calendar.getInstance();
			from.set(dateFattura.getYear(), dateFattura.getMonth()-1, dateFattura.getDayOfMonth());
			// Same filtered query as GetScontriniSospesiTask; the reloaded receipt replaces the
			// preview one, and the chosen pay method sets payment and progressive number again.
			Scontrino sos = db.getScontriniSospesiClienteFiltrati(selectedCliente.ID_Clienti, Scontrino.TipoDocumento.scontrino, from);
			db.close();
			return sos;
		}

		@Override
		public void onPostExecute(Scontrino sos) {	
			progressDialog.dismiss();

			// The lock from the preview is still held, since printPreview stopped the unlock, and
			// is set again here for the dialog.
			lockUi(UtilityFattRiepActivity.this);
			scontrinoSospeso = sos;
			
			final AlertDialog dialogPag = new AlertDialog.Builder(UtilityFattRiepActivity.this).create();

			LayoutInflater inflater = LayoutInflater.from(UtilityFattRiepActivity.this);
			final View v = inflater.inflate(R.layout.dialog_fattriepil_pagamenti, null);
			dialogPag.setView(v);			
			// Cancelling the dialog drops the customer and rows, unlocks and reloads both lists.
			dialogPag.setOnCancelListener(new DialogInterface.OnCancelListener() {			
				@Override
				public void onCancel(DialogInterface dialog) {
					selectedCliente = null;
					 righe = new LinkedList<>();
					 unlockUi(UtilityFattRiepActivity.this);	
					 changeButtonB(false);
					 caricaTabella();
				}
			});
			
			//Contanti
			v.findViewById(R.id.bt_contanti).setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View view) {
					
						// Each pay method is entered locked; printResultListener unlocks after the
						// print result.
						lockUi(UtilityFattRiepActivity.this);
						payCash(dialogPag, UtilityFattRiepActivity.this, false);
				}
			});
			
			//Bonifico
			v.findViewById(R.id.bt_bonifico).setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View view) {
					
						lockUi(UtilityFattRiepActivity.this);
						payBankTransfer(dialogPag, UtilityFattRiepActivity.this, false);
				}
			});
			
			//Elettronico
			v.findViewById(R.id.bt_elettronico).setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View view) {
	
					lockUi(UtilityFattRiepActivity.this);
					payCreditCard(dialogPag, UtilityFattRiepActivity.this, false);
				}
			});			
			 
			//Indietro
			Button.OnClickListener listener = new Button.OnClickListener() {
				@Override
				public void onClick(View view) {
	
					 StaticState.ScontrinoCorrente = null;
					 selectedCliente = null;
					 righe = new LinkedList<>();
					 caricaTabella();
					 changeButtonB(false);
					 dialogPag.dismiss();
					 unlockUi(UtilityFattRiepActivity.this);	
				}
			};
			
			v.findViewById(R.id.bt_back).setOnClickListener(listener);
			
			v.findViewById(R.id.bt_null).setOnClickListener(listener);
			
			dialogPag.show();
			
		}
	}
	
	/**
	 * Loads the customer's filtered suspended receipts and asks whether to print a preview before
	 * paying.
	 */
	public class GetScontriniSospesiTask extends AsyncTask<Object, Void, Scontrino> {	
		public CustomProgressDialog progressDialog;

		@Override
		public void onPreExecute() {
			progressDialog = new CustomProgressDialog(UtilityFattRiepActivity.this );
	        progressDialog.setMessage("Loading...");
	        progressDialog.setIndeterminate(false);
	        progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
	        progressDialog.setCancelable(false);
	        progressDialog.show();
		}
		
		@Override
		public void onProgressUpdate(Void... values) {

		}

		@Override
		public Scontrino doInBackground(Object... arg0) {
			DbManager db = new DbManager();			
			Calendar from = Calendar.getInstance();
			from.set(dateFattura.getYear(), dateFattura.getMonth()-1, dateFattura.getDayOfMonth());
			// selectedCliente must still be set; clickStampaFattura checked it before starting
			// this task.
			Scontrino sos = db.getScontriniSospesiClienteFiltrati(selectedCliente.ID_Clienti, Scontrino.TipoDocumento.scontrino, from);
			db.close();
			return sos;
		}

		@Override
		public void onPostExecute(Scontrino sos) {	
			progressDialog.dismiss();
			
			scontrinoSospeso = sos;
			
			CustomDialogs.createDialog2Bt(UtilityFattRiepActivity.this,
					getResources().getString(R.string.Attenzione),
					getResources().getString(R.string.PROCEDO_STAMPA_PREVIEW),
					getResources().getString(R.string.SI),
					getResources().getString(R.string.NO),
					new CustomDialogs.OnClickButtonPopup() {
				
							@Override
							public void onClickBtPopup(View v, Dialog dialog) {
								dialog.dismiss();
								lockUi(UtilityFattRiepActivity.this);
								// Marks the next SUCCESS as the preview, so printResultListener
								// continues to the payment dialog rather than recording the
								// invoice.
								printSospesiPending = true;
								// With no rows nothing is printed.
								if(scontrinoSospeso.Righe.size()<1){
									return;
								}
								
								// A receipt without a customer gets only an information dialog;
								// nothing is printed.
								if (scontrinoSospeso.getCliente() == null) {
									
									AlertDialog dialogCli = new AlertDialog.Builder(UtilityFattRiepActivity.this).create();

									dialogCli.setTitle(R.string.Informazione);
									
									dialogCli.setMessage(getResources().getString(R.string.Nessun_Cliente));
									
									dialogCli.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {											
											
										}
									});									
									
									dialogCli.show();		
									
									return;
								}

								Pagamento pag = new Pagamento(scontrinoSospeso.getImporto());

								final Switch swPagato = (Switch) findViewById(R.id.swPagato);
								// Paid switch on: the whole amount counts as cash. Off: row prices
								// are split into unpaid goods and unpaid services by the article's
								// department type.
								if(swPagato.isChecked()){
									pag.setContanti(scontrinoSospeso.getImporto());
								}else{
									
									double premiPagato=0;
									double kmPagato= 0;
									// Example: rows of 10.00 in a beni department, 5.00 in a
									// servizi department and 2.00 with no article give 10.00
									// unpaid goods and 5.00 unpaid services; the 2.00 row is in
									// neither sum.
									for(int i=0;i<scontrinoSospeso.Righe.size();i++){
										if(scontrinoSospeso.Righe.get(i).articoli_data != null && 
												scontrinoSospeso.Righe.get(i).articoli_data.reparto_data != null &&  
												scontrinoSospeso.Righe.get(i).articoli_data.reparto_data.tipoReparto == Reparti.TipoReparto.beni){
											///Reparto beni
											premiPagato += scontrinoSospeso.Righe.get(i).getPrezzo();
										}else if(scontrinoSospeso.Righe.get(i).articoli_data != null && 
												scontrinoSospeso.Righe.get(i).articoli_data.reparto_data != null && 
												 scontrinoSospeso.Righe.get(i).articoli_data.reparto_data.tipoReparto == Reparti.TipoReparto.servizi){
											///Reparto servizi
											kmPagato += scontrinoSospeso.Righe.get(i).getPrezzo();
										}
									}
									pag.setNoincassoBeni(premiPagato);
									pag.setNoincassoServizi(kmPagato);

								}
								scontrinoSospeso.pagamento = pag;
								
								// set numero progressivo su oggetto
								DbManager db = new DbManager();
								// The preview already takes the next invoice number; this DB
								// access runs on the UI thread.
								scontrinoSospeso.setProgressivoScontrino(db.GetNextProgrFattura());						
								db.close();
								
								com.custom.posa.printers.PrintManager manager = com.custom.posa.printers.PrintManager.getInstance(UtilityFattRiepActivity.this);
								com.custom.posa.dao.DatiStampante printerData = new com.custom.posa.dao.DatiStampante();
								printerData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
								printerData.porta = StaticState.Impostazioni.Porta_Ecr;								
								printerData.scontrino = scontrinoSospeso;
								// Set before printing so printResultListener keeps the UI locked
								// after the preview.
								printPreview = true;
								manager.stampaPreviewFatturaRiep(printerData, printResultListener);
							}
						},
						new CustomDialogs.OnClickButtonPopup() {
				
							@Override
							public void onClickBtPopup(View view, Dialog dialog) {
								dialog.dismiss();
								
								lockUi(UtilityFattRiepActivity.this);
								printSospesiPending = false;
								final AlertDialog dialogPag = new AlertDialog.Builder(UtilityFattRiepActivity.this).create();
								
								dialogPag.setOnCancelListener(new DialogInterface.OnCancelListener() {			
									@Override
									public void onCancel(DialogInterface dialog) {
										selectedCliente = null;
										 righe = new LinkedList<>();
										 changeButtonB(false);
										 caricaTabella();
									}
								});

								LayoutInflater inflater = LayoutInflater.from(UtilityFattRiepActivity.this);
								final View v = inflater.inflate(R.layout.dialog_fattriepil_pagamenti, null);
								dialogPag.setView(v);			
								// Cancelling drops the customer and rows, unlocks and reloads both
								// lists.
								dialogPag.setOnCancelListener(new DialogInterface.OnCancelListener() {			
									@Override
									public void onCancel(DialogInterface dialog) {
										selectedCliente = null;
										 righe = new LinkedList<>();
										 unlockUi(UtilityFattRiepActivity.this);	
										 changeButtonB(false);
										 caricaTabella();
									}
								});
								
								//Contanti
								v.findViewById(R.id.bt_contanti).setOnClickListener(new Button.OnClickListener() {
									@Override
									public void onClick(View view) {
										lockUi(UtilityFattRiepActivity.this);
										payCash(dialogPag, UtilityFattRiepActivity.this, true);
									}
								});
								
								//Bonifico
								v.findViewById(R.id.bt_bonifico).setOnClickListener(new Button.OnClickListener() {
									@Override
									public void onClick(View view) {
										lockUi(UtilityFattRiepActivity.this);
										payBankTransfer(dialogPag, UtilityFattRiepActivity.this, true);
									}
								});
								
								//Elettronico
								v.findViewById(R.id.bt_elettronico).setOnClickListener(new Button.OnClickListener() {
									@Override
									public void onClick(View view) {
										lockUi(UtilityFattRiepActivity.this);
										payCreditCard(dialogPag, UtilityFattRiepActivity.this, true);
									}
								});				
								
								//Indietro
								Button.OnClickListener listener = new Button.OnClickListener() {
									@Override
									public void onClick(View view) {
										
										StaticState.ScontrinoCorrente = null;
										 selectedCliente = null;
										 righe = new LinkedList<>();
										 caricaTabella();
										 changeButtonB(false);
										 unlockUi(UtilityFattRiepActivity.this);
										 dialogPag.dismiss();
									}
								};
								
								v.findViewById(R.id.bt_back).setOnClickListener(listener);
								
								v.findViewById(R.id.bt_null).setOnClickListener(listener);
								
								dialogPag.show();
							}
						});			
		}
	}
	
	/**
	 * Loads every suspended receipt of the customer up to the invoice date, not filtered by
	 * document type, and shows its rows.
	 */
	public class ItemSelectedTask extends AsyncTask<Object, Void, String> {	
		public CustomProgressDialog progressDialog;

		@Override
		public void onPreExecute() {
			progressDialog = new CustomProgressDialog(UtilityFattRiepActivity.this );
	        progressDialog.setMessage("Loading...");
	        progressDialog.setIndeterminate(false);
	        progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
	        progressDialog.setCancelable(false);
	        progressDialog.show();
		}
		
		@Override
		public void onProgressUpdate(Void... values) {

		}

		@Override
		public String doInBackground(Object... arg0) {
			DbManager db = new DbManager();
			// The argument must be a Cliente; it becomes the selected customer.
			selectedCliente = (Cliente)arg0[0];
			Calendar from = Calendar.getInstance();
			from.set(dateFattura.getYear(), dateFattura.getMonth()-1, dateFattura.getDayOfMonth());
			scontrinoSospeso = db.getScontriniSospesiClienteNonFiltrati(selectedCliente.ID_Clienti, from);
			db.close();
			// The loaded receipt also becomes the global current receipt, whose total
			// doScambioImporto sends to the terminal.
			StaticState.ScontrinoCorrente = scontrinoSospeso;
			return "Executed";
		}

		@Override
		public void onPostExecute(String result) {	
			// righe is refilled in place on the UI thread, so the adapter bound to it only needs
			// notifyDataSetChanged.
			righe.clear();
			for(RigaScontrino r : scontrinoSospeso.Righe){
				righe.add(r);
			}
			SospesiAdapter adapter = (SospesiAdapter) documentList.getAdapter();
			adapter.notifyDataSetChanged();
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void onItemSelected(Object obj){
		// Override of the base-class selection hook; the selected object is passed on to
		// ItemSelectedTask.
		new ItemSelectedTask().execute(obj);
	}
	
	@Override
	public void onBackPressed() {
		// Ignored while busy; otherwise the global receipt is cleared before leaving, and
		// onDestroy then puts the backup back.
		if(!busy){
			StaticState.ScontrinoCorrente = null;
			super.onBackPressed();
		}
	}
	
	public void exitView(View view) {
		// Like back, ignored while busy; leaves with the reverse slide animation.
		if(!busy){
			finish();
			overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
		}
	}
	
	@Override
	public void clickSwitchDeleted(View v) {
		//Niente qui
	}
	
	@Override
	public void onItemDeleteRequest(long id){
		//Niente qui
	}
	
	@Override
	public void clickSalva(View v) {
		//Niente qui
	
	}
	
	/**
	 * Does nothing when no document is selected; on confirmation the selected document is removed
	 * through rimouviSospeso and both lists reload.
	 */
	public void removeItemSosp(View view){
	
		if(selectedDocId != 0){
			CustomDialogs.createDialog2Bt(UtilityFattRiepActivity.this,
					getResources().getString(R.string.Attenzione),
					getResources().getString(R.string.Elimini_Documento),
					getResources().getString(R.string.SI),
					getResources().getString(R.string.NO),
					new CustomDialogs.OnClickButtonPopup() {
								
							@Override
							public void onClickBtPopup(View v, Dialog dialog) {
								dialog.dismiss();
								
								if(selectedDocId!=0){
									DbManager manager = new DbManager();
									manager.rimouviSospeso(selectedDocId);	
									manager.close();
									caricaTabella();
								}else{
									
									//Warning
									CustomDialogs.createDialog1Bt(UtilityFattRiepActivity.this,
											getResources().getString(R.string.Gestione_Backup),
											getResources().getString(R.string.NO_DOCUMENT_SELECTED),
											getResources().getString(R.string.OK),
											new CustomDialogs.OnClickButtonPopup() {
								
										@Override
										public void onClickBtPopup(View v, Dialog dialog) {
											dialog.dismiss();
										}
									});
								}
							}
						},
						new CustomDialogs.OnClickButtonPopup() {
					
						@Override
						public void onClickBtPopup(View v, Dialog dialog) {
								dialog.dismiss();
					
						}
					});	    
		}
		
		
	}

	/**
	 * Always hides the print and state-change buttons, so callers that show one must do so
	 * afterwards. INVISIBLE keeps the remove button's space in the layout, unlike GONE.
	 */
	public void changeButtonB(boolean status){
		((Button)findViewById(R.id.stampaFattura)).setVisibility(View.GONE);
		((Button)findViewById(R.id.cambiaStatoDoc)).setVisibility(View.GONE);
		
		if(status){
			((Button)findViewById(R.id.itemremove)).setVisibility(View.VISIBLE);
		}else{
			((Button)findViewById(R.id.itemremove)).setVisibility(View.INVISIBLE);	
		}	
	}
	
	/**
	 * Asks for confirmation, then calls the same rimouviSospeso as removeItemSosp on the selected
	 * document; the table reloads only when the success dialog's OK is pressed.
	 */
	public void clickCambiaStatoDoc(View view){
		      AlertDialog dialogAn = new AlertDialog.Builder(UtilityFattRiepActivity.this).create();
		      dialogAn.setTitle(R.string.Fatturazione_riepilogativa);	      
		      dialogAn.setMessage(getResources().getString(R.string.CAMBIO_STATO_DOC));		             
		      dialogAn.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) {
		        	 
		        	 if(selectedDocId!=0){
							DbManager manager = new DbManager();
							manager.rimouviSospeso(selectedDocId);							
							manager.close();
							
							AlertDialog successDialog = new AlertDialog.Builder(UtilityFattRiepActivity.this).create();
							successDialog.setTitle(R.string.Fatturazione_riepilogativa);	      
							successDialog.setMessage(getResources().getString(R.string.CAMBIO_STATO_SUCCESS));		             
							successDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
						       public void onClick(DialogInterface dialog, int which) {							    
						    	   caricaTabella();							          
						       }
						    });							   
							successDialog.show();
						}else{
							
							//Warning
							AlertDialog noDocumentDialog = new AlertDialog.Builder(UtilityFattRiepActivity.this).create();
							noDocumentDialog.setTitle(R.string.Gestione_Backup);	      
							noDocumentDialog.setMessage(getResources().getString(R.string.NO_DOCUMENT_SELECTED));		             
							noDocumentDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
						       public void onClick(DialogInterface dialog, int which) {							    
						    	  							          
						       }
						    });							   
							noDocumentDialog.show();
						}
		          }
		      });

		      dialogAn.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog, int which) {
			        }
		      });

		      dialogAn.show();
		    
	}
	
	/**
	 * Resets the document selection and the paid switch, refreshes the selected customer's rows if
	 * one is still set, and rebuilds both list adapters for the invoice date.
	 */
	public void caricaTabella(){
		
		selectedDocId = 0;
		 Switch pagatoSWT = (Switch) findViewById(R.id.swPagato);
		 pagatoSWT.setChecked(false);
		
		// ItemSelectedTask finishes on the UI thread after this method returns, so it notifies the
		// SospesiAdapter created below.
		if(selectedCliente!=null)
			onItemSelected(selectedCliente);
		
		super.setListViewListener();
		Calendar now = Calendar.getInstance();
		now.set(dateFattura.getYear(), dateFattura.getMonth()-1, dateFattura.getDayOfMonth());
		
		PrintManager manager = PrintManager.getInstance(UtilityFattRiepActivity.this);
		com.custom.posa.dao.DatiStampante strampante = new com.custom.posa.dao.DatiStampante();
		 strampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
		 strampante.porta = StaticState.Impostazioni.Porta_Ecr;
		
		DbManager db = new DbManager();
		
		// archivi is filled with the suspended-document list up to the cutoff and shown through
		// ArchiviAdapter.
		archivi = db.getListaSospesi(UtilityFattRiepActivity.this.getResources(), now);
		db.close();
		
		Cliente c = new Cliente();
		c.ID_Clienti=0;
		c.RagioneSociale="";
		
		ArrayList<Cliente> filt = new ArrayList<Cliente>();
		filt.add(c);
		for (int i = 1; i <= 4; i++) {
			Cliente _tm = new Cliente();
			_tm.ID_Clienti = i;
			_tm.RagioneSociale = IntIdWhereClause.concat("",i);
			filt.add(_tm);
		}
		
		int layout = R.layout.row_3_column_white_blue;
		if(StaticState.isA5Display()){
			layout = R.layout.a5_row_3_column_white_blue;
		}
		
		ArchiviAdapter adapter = new ArchiviAdapter(UtilityFattRiepActivity.this, (List) archivi,
				layout,
				new ArchiviBaseActivity.ArchiviValueFilter());		
		UtilityFattRiepActivity.listView.setAdapter(adapter);
		
		// documentList is looked up here, not in onCreate, and gets a new adapter on righe at each
		// reload.
		documentList= (ListView) findViewById(R.id.listview_documenti);
		
		int layoutS = R.layout.row_dett_sospesi_white_blue;
		if(StaticState.isA5Display()){
			layoutS = R.layout.a5_row_dett_sospesi_white_blue;
		}
		
		SospesiAdapter adapterS = new SospesiAdapter(
				UtilityFattRiepActivity.this, righe,
				layoutS);	
		documentList.setAdapter(adapterS);
		changeButtonB(false);
	}
	
	/**
	 * Sends the current receipt total to a payment terminal over Ethernet with protocol P17 at the
	 * configured exchange address; a response without error sets exchangeDone and calls
	 * payCreditCard again, which then prints. A null or error response starts nothing further.
	 */
	public void doScambioImporto(final AlertDialog dialogPag, final boolean fromPreview){
						
		String IPServer, Port = "";

			IPServer=StaticState.Impostazioni.IP_Scambio_Importo;
			Port=StaticState.Impostazioni.Port_Scambio_Importo;

			PosExternal pos = new PosExternal(PosExternal.PosConnection.ETHERNET, PosExternal.PosProtocol.P17);		
			pos.setIp(IPServer);
			pos.setPort(Port);						
				 
			  	  
	        // %08d pads the integer amount to eight digits, so 1250 becomes 00001250.
	        pos.MoneyExchage(this, null, 
	        		String.format("%08d", Converti.doubleToAbsoluteInteger(StaticState.ScontrinoCorrente.getTotalePrezzoScontato(),2)) , "" , new PosExternal.PosExternalCallback() {				
					@Override
					public void PosExternalUpdate(String message) {						
					}
					@Override
					public void PosExternalResult(PosExchangeResponse response) {
						
						if(response != null){
							if(!response.errorPresent){
								exchangeDone = true;
								payCreditCard(dialogPag, UtilityFattRiepActivity.this, fromPreview);	
							}
						}							
					}
				});
	}
	
	/**
	 * Set by a successful exchange and cleared by the payCreditCard call it triggers, so each card
	 * payment runs the exchange once.
	 */
	public boolean exchangeDone = false;
	
	
	/**
	 * Pays the whole amount in cash, marks the payment not suspended, takes the next invoice
	 * number and prints the summary invoice; SUCCESS then leads to UpdateDocumentStatusTask.
	 */
	public static void payCash(final AlertDialog dialogPag, final UtilityFattRiepActivity fattRiepActivity, final boolean fromPreview) {
		
		// Once a payment has started, the dialog can no longer be closed by touching outside it.
		dialogPag.setCanceledOnTouchOutside(false);
		
		if(fattRiepActivity.scontrinoSospeso.Righe.size()<1){
			dialogPag.dismiss();
			return;
		}
		
		// No customer: an information dialog with PayCashNoListener on its button, the payment
		// dialog closed, nothing printed here.
		if (fattRiepActivity.scontrinoSospeso.getCliente() == null) {
			
			AlertDialog dialogCli = new AlertDialog.Builder(fattRiepActivity).create();

			dialogCli.setTitle(R.string.Informazione);
			
			dialogCli.setMessage(fattRiepActivity.getResources().getString(R.string.Nessun_Cliente));
			
			dialogCli.setButton(AlertDialog.BUTTON_POSITIVE, fattRiepActivity.getResources().getString(R.string.NO), new PayCashNoListener(dialogPag, fattRiepActivity, fromPreview));									
			
			dialogCli.show();	
			
			
			dialogPag.dismiss();						
			
			return;
		}
		
		Pagamento pag = new Pagamento(fattRiepActivity.scontrinoSospeso.getImporto());
				
		pag.setContanti(fattRiepActivity.scontrinoSospeso.getImporto());
		
		pag.setSospesoFalse();
		fattRiepActivity.scontrinoSospeso.pagamento = pag;
		
		// set numero progressivo su oggetto
		DbManager db = new DbManager();
		fattRiepActivity.scontrinoSospeso.setProgressivoScontrino(db.GetNextProgrFattura());
		
		db.close();
		
		com.custom.posa.printers.PrintManager manager = com.custom.posa.printers.PrintManager.getInstance(fattRiepActivity);
		com.custom.posa.dao.DatiStampante printerData = new com.custom.posa.dao.DatiStampante();
		printerData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
		printerData.porta = StaticState.Impostazioni.Porta_Ecr;
		
		
		printerData.scontrino = fattRiepActivity.scontrinoSospeso;
		// printPreview false lets printResultListener unlock after the result.
		fattRiepActivity.printPreview = false;
		manager.stampaFatturaRiep(printerData, fattRiepActivity.printResultListener);
		
		dialogPag.dismiss();
	}

	
	/**
	 * Same flow as payCash, but the whole amount is a bank transfer and the payment is marked
	 * suspended.
	 */
	public static void payBankTransfer(final AlertDialog dialogPag, final UtilityFattRiepActivity fattRiepActivity, final boolean fromPreview) {

		if(fattRiepActivity.scontrinoSospeso.Righe.size()<1){
			dialogPag.dismiss();
			return;
		}
		
		if (fattRiepActivity.scontrinoSospeso.getCliente() == null) {
			
			AlertDialog dialogCli = new AlertDialog.Builder(fattRiepActivity).create();

			dialogCli.setTitle(R.string.Informazione);
			
			dialogCli.setMessage(fattRiepActivity.getResources().getString(R.string.Nessun_Cliente));
			
			dialogCli.setButton(AlertDialog.BUTTON_POSITIVE, fattRiepActivity.getResources().getString(R.string.NO), new PayBankNoListener(fattRiepActivity, fromPreview));									
			
			dialogCli.show();		
			
			dialogPag.dismiss();	
			
			return;
		}

		Pagamento pag = new Pagamento(fattRiepActivity.scontrinoSospeso.getImporto());
		
		pag.setPagamentoBonifico(fattRiepActivity.scontrinoSospeso.getImporto());
		pag.setSospesoTrue();
		fattRiepActivity.scontrinoSospeso.pagamento = pag;
		
		// set numero progressivo su oggetto
		DbManager db = new DbManager();
		fattRiepActivity.scontrinoSospeso.setProgressivoScontrino(db.GetNextProgrFattura());		
		
		db.close();
		
		com.custom.posa.printers.PrintManager manager = com.custom.posa.printers.PrintManager.getInstance(fattRiepActivity);
		com.custom.posa.dao.DatiStampante printerData = new com.custom.posa.dao.DatiStampante();
		printerData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
		printerData.porta = StaticState.Impostazioni.Porta_Ecr;
		
		
		printerData.scontrino = fattRiepActivity.scontrinoSospeso;
		fattRiepActivity.printPreview = false;
		manager.stampaFatturaRiep(printerData, fattRiepActivity.printResultListener);
		
		dialogPag.dismiss();
			
	}

	/**
	 * Same flow as payCash with the whole amount on card, but when the key file exists, feature
	 * 109 is enabled and amount exchange is on, the first call only starts doScambioImporto and
	 * returns.
	 */
	public static void payCreditCard(final AlertDialog dialogPag, final UtilityFattRiepActivity fattRiepActivity, final boolean fromPreview) {
		
		if(SecureKeyClass.getFilePosaExist() && SecureKeyClass.isEnabledFeatures(109)){
		if(StaticState.Impostazioni.Enable_Scambio_Importo){
				// exchangeDone tells the second call, made from the exchange callback, to skip the
				// exchange and reset the flag.
				if(!fattRiepActivity.exchangeDone){
					fattRiepActivity.doScambioImporto(dialogPag, fromPreview);	
					return;
				}else{				
					fattRiepActivity.exchangeDone = false;
				}				
			}
		}	
		
		// Unlike the other pay methods, no rows returns without closing the payment dialog.
		if(fattRiepActivity.scontrinoSospeso.Righe.size()<1){
			return;
		}
				
		if (fattRiepActivity.scontrinoSospeso.getCliente() == null) {
			
			AlertDialog dialogCli = new AlertDialog.Builder(fattRiepActivity).create();

			dialogCli.setTitle(R.string.Informazione);
			
			dialogCli.setMessage(fattRiepActivity.getResources().getString(R.string.Nessun_Cliente));
			
			dialogCli.setButton(AlertDialog.BUTTON_POSITIVE, fattRiepActivity.getResources().getString(R.string.NO), new ReceiptDialogClickListener(fattRiepActivity, fromPreview));									
			
			dialogCli.show();		
			
			dialogPag.dismiss();		
			
			return;
		}

		Pagamento pag = new Pagamento(fattRiepActivity.scontrinoSospeso.getImporto());
		
		pag.setCredit_car(fattRiepActivity.scontrinoSospeso.getImporto());
		
		pag.setSospesoFalse();
		fattRiepActivity.scontrinoSospeso.pagamento = pag;
		
		// set numero progressivo su oggetto
		DbManager db = new DbManager();
		fattRiepActivity.scontrinoSospeso.setProgressivoScontrino(db.GetNextProgrFattura());		
		
		db.close();
		
		com.custom.posa.printers.PrintManager manager = com.custom.posa.printers.PrintManager.getInstance(fattRiepActivity);
		com.custom.posa.dao.DatiStampante printerData = new com.custom.posa.dao.DatiStampante();
		printerData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
		printerData.porta = StaticState.Impostazioni.Porta_Ecr;
		
		
		printerData.scontrino = fattRiepActivity.scontrinoSospeso;
		fattRiepActivity.printPreview = false;
		manager.stampaFatturaRiep(printerData, fattRiepActivity.printResultListener);
		
		dialogPag.dismiss();
		
	}
}
