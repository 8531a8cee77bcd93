/*
 * Lists, for a chosen date, the clients with suspended BP documents, and lets the user print a
 * summary and then an invoice for one client, or remove single documents. Picking a client
 * (onItemSelected) loads its rows into righeScontrino, which backs the document list, and shows
 * the action buttons. clickStampaFattura can print the summary first, setting resocontoRequested
 * so that printListener's success branch then offers the invoice. It can also go straight to the
 * invoice prompt. When an invoice print succeeds, printListener stores the invoice, saves the
 * invoice counter and reloads the lists through caricaTabella.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.DateTimeCustom;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import unnamed.DialogClickHandler;
import unnamed.PrinterMessageUtils;
import unnamed.TextWrapper;

/**
 * All callbacks and dialogs run on the UI thread and share the fields below; scontrino is reloaded
 * from the database before every print.
 */
public class UtilityFattBpActivity extends ArchiviBaseActivity {
	/**
	 * Document for the selected client and date; replaced by onItemSelected and by each print
	 * path, and read by printListener when an invoice print succeeds.
	 */
	public Scontrino scontrino = new Scontrino();
	public ListView documentListView;
	public DateTimeCustom selectedDate;
	/**
	 * Set just before the summary print so the next SUCCESS reply opens the invoice prompt instead
	 * of storing; that reply resets it.
	 */
	public boolean resocontoRequested = false;
	/**
	 * True while the invoice prompt opened after a summary print is pending; while set, a SUCCESS
	 * reply stores nothing.
	 */
	public boolean storicoPrompted = false;
	public int selectedSospesoId = 0;// se è 0 non deve accadere nulla
	public Cliente selectedCliente = null;
	/**
	 * Backing list of the document adapter; onItemSelected refills it in place, so assigning a new
	 * list only shows once caricaTabella builds a new adapter on it.
	 */
	public LinkedList<RigaScontrino> righeScontrino = new LinkedList<RigaScontrino>();
	
	/**
	 * Receives replies for both the summary and the invoice print; the two are told apart only by
	 * resocontoRequested and storicoPrompted.
	 */
	public StampanteListener printListener = new StampanteListener() {

		@Override
		public void stampaToast(String outputStato) {
		}

		@Override
		public void riceviMessaggio(final RispostaStampante mess) {
			// Replies arriving while the activity is finishing are dropped; the rest are posted to
			// the UI thread because they touch views and dialogs.
			if (!isFinishing()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog alertDialog = new AlertDialog.Builder(UtilityFattBpActivity.this).create();
						switch (mess) {
						case NIENTE_DA_STAMPARE:
						{
							OpenProgressBar.close();
							break;
						}
						case SUCCESS: 
						{
							OpenProgressBar.close();
							// Summary just printed: ask whether to print and store the invoice.
							if(resocontoRequested){
								resocontoRequested = false;
								storicoPrompted = true;
								CustomDialogs.createDialog2Bt(UtilityFattBpActivity.this,  
										UtilityFattBpActivity.this.getResources().getString(R.string.Attenzione),
										UtilityFattBpActivity.this.getResources().getString(R.string.PROCEDO_STAMPA_STORICO),
										UtilityFattBpActivity.this.getResources().getString(R.string.stampa_incassa_),
										UtilityFattBpActivity.this.getResources().getString(R.string.NO),
										new CustomDialogs.OnClickButtonPopup(){
											@Override
											public void onClickBtPopup(View v, Dialog d) {
												d.dismiss();
												// Reloads from the database instead of reusing
												// scontrino, so the invoice is built from the stored
												// documents for this client and date.
												DbManager dbManager = new DbManager();
												Calendar dataBiglietto = Calendar.getInstance();
												// Calendar months are zero-based, so the month from
												// selectedDate is lowered by one: 3 becomes index 2,
												// March.
												dataBiglietto.set(selectedDate.getYear(), selectedDate.getMonth() - 1, selectedDate.getDayOfMonth());
												scontrino = dbManager.getScontriniSospesiBpFiltrati(selectedCliente.ID_Clienti, dataBiglietto);
												// With a nonzero client discount, "subBP" and the
												// discount value are fed as input and AddSconto
												// applies them before RicalcolaIveEScontiBp runs.
												if (scontrino.getCliente().Sconto != 0) {
													scontrino.AddInput("subBP");
													scontrino.AddInput(String.valueOf(scontrino.getCliente().Sconto));
													
													scontrino.AddSconto();
												}
												scontrino.RicalcolaIveEScontiBp();
												dbManager.close();
												// No rows means nothing to invoice; the prompt
												// closes without printing.
												if (scontrino.Righe.size() < 1){
													return;
												}
												// nessun cliente associato al documento
												if(scontrino.getCliente() == null){
													AlertDialog alertDialog = new AlertDialog.Builder(UtilityFattBpActivity.this).create();
													alertDialog.setTitle(R.string.Informazione);
													alertDialog.setMessage(getResources().getString(R.string.Nessun_Cliente));
													alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, UtilityFattBpActivity.this.getResources().getString(R.string.OK),new DialogInterface.OnClickListener() {
														@Override
														 public void onClick(DialogInterface dialog, int which) {}
													 });
													 alertDialog.show();
													 return;
												}
												// The whole discounted total is booked as cash: a
												// total of 50.00 gives a Pagamento of 50.00 with
												// contanti 50.00.
												Pagamento pagamento = new Pagamento(scontrino.getTotalePrezzoScontato());
												pagamento.setContanti(scontrino.getTotalePrezzoScontato());// si presuppone pagamento in contanti
												scontrino.pagamento = pagamento;
												
												// prendo il prossimo progressivo fattura
												dbManager = new DbManager();
											    // The number is set on the document here, but the
											    // stored counter is written only in the success
											    // branch below.
											    scontrino.setProgressivoScontrino(dbManager.GetNextProgrFattura());
												dbManager.close();
												
												scontrino.setDocumento(Scontrino.TipoDocumento.fattura_buoni_pasto);
												
												PrintManager printMgr = PrintManager.getInstance(UtilityFattBpActivity.this);
												DatiStampante datiPerStampa = new DatiStampante();
												datiPerStampa.ip = StaticState.Impostazioni.Indirizzo_Ecr;
												datiPerStampa.porta = StaticState.Impostazioni.Porta_Ecr;
												datiPerStampa.scontrino = scontrino;
												
												OpenProgressBar.open(UtilityFattBpActivity.this);
												// The reply comes back through printListener; with
												// resocontoRequested false, its SUCCESS takes the
												// storing branch.
												printMgr.stampaFatturaBp(datiPerStampa, printListener);
												// Cleared after the print request so that the
												// invoice print's SUCCESS reply reaches the storing
												// branch.
												storicoPrompted = false;
											}
										},new CustomDialogs.OnClickButtonPopup(){
											@Override
											public void onClickBtPopup(View v, Dialog d) {
												d.dismiss();
												// Declined: drop the current document and client and
												// reload the lists for the date.
												StaticState.ScontrinoCorrente = null;
												selectedCliente = null;
												caricaTabella();
												storicoPrompted = false;
											}
										});
							} else {
								// Invoice printed with no pending prompt: persist the invoice, its
								// number and the BP document state.
								if(scontrino != null && !storicoPrompted){
									DbManager dataBase = new DbManager();
									// Saves the number taken from GetNextProgrFattura as the
									// current invoice counter.
									dataBase.updatePreferencesProgressiveCounters("ProgrFattura", String.valueOf(scontrino.getProgressivoScontrino()));
									Calendar dataBiglietto = Calendar.getInstance();
									dataBiglietto.set(selectedDate.getYear(), selectedDate.getMonth() - 1, selectedDate.getDayOfMonth());
									dataBase.aggiornaAFatturatoScontriniBuoniPasto(scontrino.getCliente().ID_Clienti, dataBiglietto);
									Scontrino.TipoDocumento tipo = Scontrino.TipoDocumento.fattura_buoni_pasto;
									scontrino.setCausale("vendita");
									scontrino.setDocumento(tipo);
									dataBase.StoricizzaFatturaBp(scontrino);
									dataBase.close();
									StaticState.ScontrinoCorrente = null;
									selectedCliente = null;
									// Emptied in place so the current adapter sees the change
									// before the reload.
									righeScontrino.clear();
									((BpSospesiAdapter)documentListView.getAdapter()).notifyDataSetChanged();
									caricaTabella();
								}
							}
							break;
						}
						// Any other reply closes the progress bar and goes to PrinterMessageUtils
						// with a 2000 ms display time.
						default:
						{
							OpenProgressBar.close();
							Context context = getApplicationContext();
							int toast_time = 2000;
							PrinterMessageUtils.showPrinterResponse(mess,context,toast_time);
							break;
						}
						}
					}
				});
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	
	@Override
	public void clickSwitchDeleted(View view) {
		// NOP
	}

	@Override
	public void clickSalva(View view) {
	}

	@Override
	public void onItemDeleteRequest(long id) {
	}
	

	/**
	 * Rebuilds both lists for selectedDate: clients with suspended BP documents on the left, the
	 * selected client's rows in the document list.
	 */
	public void caricaTabella() {
		Calendar dataBiglietto = Calendar.getInstance();
		dataBiglietto.set(selectedDate.getYear(), selectedDate.getMonth() - 1, selectedDate.getDayOfMonth());
		// Reloading replaces the rows, so any previously tapped row id is discarded.
		selectedSospesoId = 0;
		
		listView = (ListView) findViewById(R.id.listview_clienti);
		// ripristina la selezione del cliente
		if (selectedCliente != null){
			onItemSelected(selectedCliente);
		}
		DbManager dBManager = new DbManager();
		// archivi receives the clients with suspended BP documents on that date.
		archivi = dBManager.getListaSospesiBP(dataBiglietto);
		dBManager.close();

		List<Cliente> filteredClienti = new ArrayList<Cliente>();
		int posit = 0;
		Cliente vuoto = new Cliente();
		vuoto.ID_Clienti = posit++;
		vuoto.RagioneSociale = "";
		filteredClienti.add(vuoto);
		for (posit = 1; posit <= 4; posit++){
			Cliente cliena = new Cliente();
			cliena.ID_Clienti = posit;
			cliena.RagioneSociale = "" +posit;
			filteredClienti.add(cliena);
		}

		// The raw List cast lets archivi be handed to the adapter regardless of its declared
		// element type.
		listView.setAdapter(new ArchiviAdapter(
				UtilityFattBpActivity.this, (List) archivi,
				R.layout.row_3_column_white_blue, new ArchiviValueFilter()));
		super.setListViewListener();
		
		documentListView = (ListView) findViewById(R.id.listview_documenti);
		// A new adapter is built on every call, bound to whatever list righeScontrino holds now.
		BpSospesiAdapter adapter = new BpSospesiAdapter(UtilityFattBpActivity.this,righeScontrino, R.layout.row_dett_sospesi_white_blue);
		documentListView.setAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fattura_bp_new);
		Calendar calendario = Calendar.getInstance();

		// Today's date; selectedDate filters every database query in this activity.
		selectedDate = new DateTimeCustom(calendario.get(Calendar.DAY_OF_MONTH), calendario.get(Calendar.MONTH), calendario.get(Calendar.YEAR));
		
		// The date is turned into a month/day/year string and parsed back only to show it in the
		// localized format; if parsing fails, parsedDate keeps the current date.
		String oraOdie = selectedDate.getMonth() + "/" + selectedDate.getDayOfMonth() + "/" + selectedDate.getYear();
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		Date parsedDate = new Date();
		try {
			parsedDate = sdf.parse(oraOdie);
		} catch (Exception ePure) {
		}
		DateFormat localizedDateFormat = DateFormat.getDateInstance();

		String dataNormale = localizedDateFormat.format(parsedDate);
		TextView dataPrelievo = (TextView) findViewById(R.id.dateprel);
		dataPrelievo.setText(dataNormale);
		
		// Must run before the row listener is attached, because caricaTabella is what assigns
		// documentListView.
		caricaTabella();
		// Buttons stay hidden until a client is chosen.
		changeButtonB(false);
		documentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				view.setSelected(true);
				// Row tags must hold the numeric document id; a null or non-numeric tag makes
				// parseInt throw.
				selectedSospesoId =  Integer.parseInt(String.valueOf(view.getTag())) ;
			}
		});
		
		Button stampaFattura = (Button) this.findViewById(R.id.stampaFattura);
		stampaFattura.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickStampaFattura();
			}
		});
		
		TextView dateprel = (TextView) this.findViewById(R.id.dateprel);
		dateprel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a date picker seeded with selectedDate.
				CustomDialogs.createDialogDatePicker(UtilityFattBpActivity.this, UtilityFattBpActivity.this.getResources().getString(R.string.seleziona_data), selectedDate
						,UtilityFattBpActivity.this.getResources().getString(R.string.conferma), UtilityFattBpActivity.this.getResources().getString(R.string.Annulla)
						,new DialogClickHandler(this),new TextWrapper());
			}
		});
	}
	
	
	
	/**
	 * Asks for confirmation and then removes the tapped document through rimouviSospeso; the
	 * choice is checked when OK is pressed, so with no row tapped only a notice appears.
	 */
	public void clickCambiaStatoDoc(View view){
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(R.string.Fatturazione_riepilogativa);
		alertDialog.setMessage(getResources().getString(R.string.CAMBIO_STATO_DOC));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.OK),new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				 	if(selectedSospesoId != 0){
				 		DbManager manager = new DbManager();
				 		manager.rimouviSospeso(selectedSospesoId);
				 		manager.close();
				 		AlertDialog alertDialog = new AlertDialog.Builder(UtilityFattBpActivity.this).create();
				 		alertDialog.setTitle(R.string.Fatturazione_riepilogativa);
						alertDialog.setMessage(getResources().getString(R.string.CAMBIO_STATO_SUCCESS));
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.OK),new StatoChangedOkListener());
						alertDialog.show();
				 	} else {
				 		AlertDialog alertDialog = new AlertDialog.Builder(UtilityFattBpActivity.this).create();
						alertDialog.setTitle(R.string.Gestione_Backup);
						alertDialog.setMessage(getResources().getString(R.string.NO_DOCUMENT_SELECTED));
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.OK),new NoDocumentOkListener());
						alertDialog.show();
				 	}
			 }
		});
		
		//Pulsante annulla
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.NO), new CambioStatoCancelListener());
		//Visualizzo il popup
	    alertDialog.show();		
	}


	/**
	 * Needs a selected client; asks whether to print a summary first, otherwise goes straight to
	 * the invoice prompt.
	 */
	public void clickStampaFattura() {
		if(selectedCliente == null){
			return;
		}
		CustomDialogs.createDialog2Bt(this,  
				getResources().getString(R.string.Attenzione),
				getResources().getString(R.string.PROCEDO_STAMPA_PREVIEW),
				getResources().getString(R.string.SI),
				getResources().getString(R.string.NO),  
				new CustomDialogs.OnClickButtonPopup(){
					@Override
					public void onClickBtPopup(View v, Dialog d) {
						d.dismiss();
						DbManager dbManager = new DbManager();
						Calendar dataBiglietto = Calendar.getInstance();
						dataBiglietto.set(selectedDate.getYear(), selectedDate.getMonth() - 1, selectedDate.getDayOfMonth());
						// Same load, discount and recompute sequence as in printListener's invoice
						// prompt.
						scontrino = dbManager.getScontriniSospesiBpFiltrati(selectedCliente.ID_Clienti, dataBiglietto);
						if (scontrino.getCliente().Sconto != 0) {
							scontrino.AddInput("subBP");
							scontrino.AddInput(String.valueOf(scontrino.getCliente().Sconto));
							
							scontrino.AddSconto();
						}
						scontrino.RicalcolaIveEScontiBp();
						dbManager.close();
						if (scontrino.Righe.size() < 1){
							return;
						}
						// nessun cliente associato al documento
						if(scontrino.getCliente() == null){
							CustomDialogs.createDialog1Bt(UtilityFattBpActivity.this,  
									getResources().getString(R.string.Attenzione),
									getResources().getString(R.string.Nessun_Cliente), getResources().getString(R.string.OK),
									new CustomDialogs.OnClickButtonPopup(){
										@Override
										public void onClickBtPopup(View v, Dialog d) {
											d.dismiss();
										}
									});
						}
						Pagamento pagamento = new Pagamento(scontrino.getTotalePrezzoScontato());
						pagamento.setContanti(scontrino.getTotalePrezzoScontato());// si presuppone pagamento in contanti
						scontrino.pagamento = pagamento;
						
						dbManager = new DbManager();
						
						scontrino.setProgressivoScontrino(dbManager.GetNextProgrFattura());
						dbManager.close();
						
						scontrino.setDocumento(Scontrino.TipoDocumento.fattura_buoni_pasto);
						
						PrintManager printMgr = PrintManager.getInstance(UtilityFattBpActivity.this);
						DatiStampante datiPerStampa = new DatiStampante();
						datiPerStampa.ip = StaticState.Impostazioni.Indirizzo_Ecr;
						datiPerStampa.porta = StaticState.Impostazioni.Porta_Ecr;
						datiPerStampa.scontrino = scontrino;
						
						// Marks this print as the summary, so its SUCCESS opens the invoice prompt
						// instead of storing anything.
						resocontoRequested = true;
						OpenProgressBar.open(UtilityFattBpActivity.this);
						printMgr.stampaResocontoFatturaBp(datiPerStampa, printListener);
					}
				},
				new CustomDialogs.OnClickButtonPopup(){
					@Override
					public void onClickBtPopup(View v, Dialog d) {
						d.dismiss();
						// Summary skipped: the invoice prompt is shown directly, and because
						// storicoPrompted stays false, a later SUCCESS stores the invoice.
						resocontoRequested = false;
						CustomDialogs.createDialog2Bt(UtilityFattBpActivity.this,  
								getResources().getString(R.string.Attenzione),
								getResources().getString(R.string.PROCEDO_STAMPA_STORICO),
								getResources().getString(R.string.stampa_incassa_),
								getResources().getString(R.string.NO),
								new CustomDialogs.OnClickButtonPopup(){
									@Override
									public void onClickBtPopup(View v, Dialog d) {
										// Same invoice sequence as in printListener's prompt,
										// reloaded for the current client and date.
										DbManager dbManager = new DbManager();
										Calendar dataBiglietto = Calendar.getInstance();
										dataBiglietto.set(selectedDate.getYear(), selectedDate.getMonth() - 1, selectedDate.getDayOfMonth());
										scontrino = dbManager.getScontriniSospesiBpFiltrati(selectedCliente.ID_Clienti, dataBiglietto);
										if (scontrino.getCliente().Sconto != 0) {
											scontrino.AddInput("subBP");
											scontrino.AddInput(String.valueOf(scontrino.getCliente().Sconto));
											
											scontrino.AddSconto();
										}
										scontrino.RicalcolaIveEScontiBp();
										dbManager.close();
										if (scontrino.Righe.size() < 1){
											return;
										}
										// nessun cliente associato al documento
										if(scontrino.getCliente() == null){
											CustomDialogs.createDialog1Bt(UtilityFattBpActivity.this,  
													getResources().getString(R.string.Attenzione),
													getResources().getString(R.string.Nessun_Cliente), getResources().getString(R.string.OK),
													new CustomDialogs.OnClickButtonPopup(){
														@Override
														public void onClickBtPopup(View v, Dialog d) {
															d.dismiss();
														}
													});
										}
										Pagamento pagamento = new Pagamento(scontrino.getTotalePrezzoScontato());
										pagamento.setContanti(scontrino.getTotalePrezzoScontato());
										scontrino.pagamento = pagamento;
										
										dbManager = new DbManager();
										
										scontrino.setProgressivoScontrino(dbManager.GetNextProgrFattura());
										dbManager.close();
										
										scontrino.setDocumento(Scontrino.TipoDocumento.fattura_buoni_pasto);
										
										PrintManager printMgr = PrintManager.getInstance(UtilityFattBpActivity.this);
										DatiStampante datiPerStampa = new DatiStampante();
										datiPerStampa.ip = StaticState.Impostazioni.Indirizzo_Ecr;
										datiPerStampa.porta = StaticState.Impostazioni.Porta_Ecr;
										datiPerStampa.scontrino = scontrino;
										
										OpenProgressBar.open(UtilityFattBpActivity.this);
										printMgr.stampaFatturaBp(datiPerStampa, printListener);
										d.dismiss();
									}
								},
								new CustomDialogs.OnClickButtonPopup(){
									@Override
									public void onClickBtPopup(View v, Dialog d) {
										d.dismiss();
										StaticState.ScontrinoCorrente = null;
										selectedCliente = null;
										// A fresh list replaces the shared one; caricaTabella then
										// binds the new document adapter to it.
										righeScontrino = new LinkedList<RigaScontrino>();
										caricaTabella();
										// Hides the action buttons again, since no client is
										// selected.
										changeButtonB(false);
		}
	});
					}
				});
}


	/**
	 * INVISIBLE hides the print and change-state buttons but keeps their layout space.
	 */
	public void changeButtonB(boolean bottoniVisibili)
	{
		if (bottoniVisibili){			
			((Button)findViewById(R.id.stampaFattura)).setVisibility(View.VISIBLE);
			((Button)findViewById(R.id.cambiaStatoDoc)).setVisibility(View.VISIBLE);
		}
		else
		{
			((Button)findViewById(R.id.stampaFattura)).setVisibility(View.INVISIBLE);				
			((Button)findViewById(R.id.cambiaStatoDoc)).setVisibility(View.INVISIBLE);	
		}
		
	}
	
	/**
	 * Acts only when a row is tapped; after confirmation it deletes through rimouviBuonoPasto and
	 * reloads, which also resets the selection to 0.
	 */
	public void removeItemSosp(View view)
	{
		if(selectedSospesoId != 0){			
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(R.string.Fatturazione_riepilogativa);
			alertDialog.setMessage(getResources().getString(R.string.Elimini_Documento));
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.OK),new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					 // Checked again when OK is pressed, using the value at that moment.
					 if(selectedSospesoId != 0){
					 	DbManager manager = new DbManager();
					 	manager.rimouviBuonoPasto(selectedSospesoId);
					 	manager.close();
					 	caricaTabella();
					 } else {
					 		AlertDialog alertDialog = new AlertDialog.Builder(UtilityFattBpActivity.this).create();
							alertDialog.setTitle(R.string.Gestione_Backup);
							alertDialog.setMessage(UtilityFattBpActivity.this.getResources().getString(R.string.NO_DOCUMENT_SELECTED));
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, UtilityFattBpActivity.this.getResources().getString(R.string.OK),new NoDocumentSelectedOkListener());
							alertDialog.show();
					 }
				 }
			});
		
			//Pulsante annulla
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.NO), new RemoveCancelDialogListener());
			//Visualizzo il popup
			alertDialog.show();	
		}
	}	

	/**
	 * Loads the client's documents for selectedDate with the PerElimina query, which differs from
	 * the one the print paths use, and shows their rows.
	 */
	@Override
	public void onItemSelected(Object item){
		DbManager dbManager = new DbManager();
		selectedCliente = (Cliente)item;
		Calendar dataBiglietto = Calendar.getInstance();
		dataBiglietto.set(selectedDate.getYear(), selectedDate.getMonth() - 1, selectedDate.getDayOfMonth());
		scontrino = dbManager.getScontriniSospesiBpNonFiltratiPerElimina(selectedCliente.ID_Clienti, dataBiglietto);
		dbManager.close();
		// espongo le righe alla GUI
		righeScontrino.clear();
		for(RigaScontrino rigoletto : scontrino.Righe){
			righeScontrino.add(rigoletto);
		}
		((BpSospesiAdapter)documentListView.getAdapter()).notifyDataSetChanged();
		
		// Published as the global current document; cleared when the selection is dropped or the
		// activity is destroyed.
		StaticState.ScontrinoCorrente = scontrino;
		changeButtonB(true);
	}
	

	@Override
	public void onDestroy() {
		// Keeps the global current document from outliving this screen.
		StaticState.ScontrinoCorrente = null;
		super.onDestroy();
	}
	
	/**
	 * Closes the screen; overridePendingTransition right after finish applies the reverse slide as
	 * the exit transition.
	 */
	public void exitView(View view) {
		this.finish();
		overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
	}
	
	

}
