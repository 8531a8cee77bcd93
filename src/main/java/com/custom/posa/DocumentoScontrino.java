package com.custom.posa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.PaymentInfo;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.StoricoConti;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;

import unnamed.PrinterMessageUtils;

/**
 * Shows a receipt loaded from the storicoConti history and lets the user delete it, reopen it as
 * the current receipt, or reprint it.
 */
public class DocumentoScontrino extends CudroidActivity {

	public Scontrino scontrino;
	public StoricoConti storicoConti;
	public ListView righeList;
	public RigheScontrinoAdapter righeAdapter = null;
	// Tavolo corrente
	public Tavolo tavolo = null;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Choose the layout for the display
		int layout_id;

		if (StaticState.isA5Display()) { // if A5 display
			layout_id = R.layout.a5_alert_scontrino_documenti;
		} else { // else standard display
			layout_id = R.layout.alert_scontrino_documenti;
		}

		setContentView(layout_id);

		righeList = (ListView) findViewById(R.id.scontrino_righe_doc);

		Intent intent = getIntent();
		// When no "list_clienti" extra is present, nothing is loaded and goElimina, goRipristina
		// and goRistampa all return at once.
		storicoConti = (StoricoConti) intent.getSerializableExtra("list_clienti");
		// A null tavolo means the screen was not opened from a table; goRipristina uses this to
		// choose between opening CassaActivity and just closing.
		tavolo = (Tavolo) getIntent().getExtras().get("tavolo");

		if (storicoConti != null) {
			DbManager db = new DbManager();

			scontrino = db.CaricaScontrinoDaStorico(storicoConti.ID_StoricoConti, false);

			// For a summary invoice, extra_Totale is overwritten with the sum of row prices. For
			// example, rows of 10.00 and 5.50 give 15.50.
			if (scontrino.getDocumento() == Scontrino.TipoDocumento.fattura_riepilogativa) {
				double totale = 0;
				for (int i = 0; i < scontrino.Righe.size(); i++) {
					RigaScontrino riga = scontrino.Righe.get(i);
					totale += riga.getPrezzo();
				}
				scontrino.extra_Totale = totale;
			}

			// The table status list is a static cache and is loaded only the first time.
			if (StaticState.ListaStatoTavoli == null) {
				StaticState.ListaStatoTavoli = db.getStatoTavoli();
			}

			db.close();

			// Determina se il conto è composto solo da righe di menu fisso (divisore > 1)
			boolean isMenuFisso = false;
			int countRighe = 0;
			int countMenuFisso = 0;
			if (scontrino != null) {
				// Surcharge, discount, separator and monopoly rows are not counted. The first
				// ordinary row with divisore <= 1 stops the loop, so countMenuFisso == countRighe
				// only when every counted row has divisore > 1. Divisori 2,3 give 2 == 2; divisori
				// 2,1 give 2 != 1. With no counted rows, the receipt is never treated as a fixed
				// menu.
				for (int i = 0; i < scontrino.Righe.size(); i++) {
					RigaScontrino riga = scontrino.Righe.get(i);
					if (!riga.IsMaggiorazione() && !riga.IsSconto() && !riga.IsSeparatore() && !riga.IsArticoloMonopoli()) {
						countRighe++;
						// Salta lo scorrimento delle altre righe
						if (riga.divisore > 1) {
							countMenuFisso++;
						} else {
							break;
						}
					}
				}
				if (countRighe > 0 && countMenuFisso == countRighe)
					isMenuFisso = true;
			}

			if (isMenuFisso) {
				// In caso di menu fisso, il documento contiene una sola riga che riporta il testo di sistema 
				RigaScontrino riga = new RigaScontrino(); 
				riga.Descrizione = StaticState.Impostazioni.DescrizioneMenuFisso;
				riga.Qta = 1;

				// Calcola il totale
				double totale = scontrino.pagamento.getContanti() + scontrino.pagamento.getCredit_car() +
						scontrino.pagamento.getDebit_cart() + scontrino.pagamento.getNoincassoBeni() +
						scontrino.pagamento.getNoincassoServizi() + scontrino.pagamento.getNoincassoFatture() +
						scontrino.pagamento.getTotaleBuoni() + scontrino.pagamento.getPagamentoSatispay() +
						scontrino.pagamento.getPagamentoSisalpay() + scontrino.pagamento.getPagamentoPostepay() +
						scontrino.pagamento.getPagamentoBonifico() + scontrino.pagamento.getPagamentoScontoAPagare();

				// Aggiorna il prezzo
				riga.setPrezzo(totale);
				riga.setBuonoCompensato(false);
				riga.Iva = StaticState.Impostazioni.IvaTicket;
				riga.IvaEsenzione = "";
				// The ECR VAT id must come from the same rate as Iva, or the row and its printer
				// code will disagree.
				riga.IVAIdECR = StaticState.Impostazioni.GetIVAIdECR(StaticState.Impostazioni.IvaTicket);
				riga.setPrezzoScontato(totale);

				// Rimuove tutte le righe e aggiunge solo quella col menu fisso
				scontrino.Righe.clear();
				scontrino.Righe.add(riga);
			}

			righeList.setAdapter(null); // release the adapter
			righeAdapter = null;

			righeAdapter = new RigheScontrinoAdapter(this, scontrino.Righe, 1);
			righeList.setAdapter(righeAdapter);
			righeAdapter.notifyDataSetChanged();

			// arrotondamento varie
			alignRoundingRow();

			if (isMenuFisso) { 
				for (RigaScontrino applicato : scontrino.Righe) {
					applicato.getPrezzoScontato();
					applicato.getPrezzo();
				}
			}
		}
	}

	/**
	 * Adds an "other" row whose price is the payments sum minus the rounded-up importo. For
	 * example, payments of 10.00 and a rounded total of 9.95 give +0.05. Each call appends a new
	 * row and never replaces an earlier one. A difference of at least one cent adds a row.
	 * With no receipt, the list is only detached.
	 */
	public final void alignRoundingRow() {
		/* 
		 * Ricalcolo la riga di sistema arrotondamento varie 
		 */

		if (scontrino == null) {
			righeList.setAdapter(null);
			righeAdapter = null;
			return;
		}

		// mi posiziono in fondo per non perdere lo scroll
		righeList.setSelection(scontrino.Righe.size() - 1);
		righeList.invalidate();

		// Calcolo la somma dei pagamenti
		double sommaArrotondataRighe = scontrino.pagamento.getContanti() + scontrino.pagamento.getCredit_car() +
				scontrino.pagamento.getDebit_cart() + scontrino.pagamento.getNoincassoBeni() +
				scontrino.pagamento.getNoincassoServizi() + scontrino.pagamento.getNoincassoFatture() +
				scontrino.pagamento.getTotaleBuoni() + scontrino.pagamento.getPagamentoSatispay() +
				scontrino.pagamento.getPagamentoSisalpay() + scontrino.pagamento.getPagamentoPostepay() +
				scontrino.pagamento.getPagamentoBonifico() + scontrino.pagamento.getPagamentoScontoAPagare(); 

		// obbligo ad arrotondare per eccesso
		double totaleArrotondato = Converti.ArrotondaEccessoDouble(scontrino.getImporto());

		// se differenti aggiungo la riga
		if (Math.round(sommaArrotondataRighe * 100) != Math.round(totaleArrotondato * 100)) {
			RigaScontrino rigaAjustRounding = new RigaScontrino();
			rigaAjustRounding.Qta = 1;
			rigaAjustRounding.Descrizione = getString(R.string.solvitec_utilities_other);

			// The value is positive when the payments exceed the rounded total.
			double pPrice = (Math.round(sommaArrotondataRighe * 100) - Math.round(totaleArrotondato * 100)) / 100.0;

			rigaAjustRounding.setPrezzo(pPrice);
			scontrino.Righe.add(rigaAjustRounding);
		}
	}

	public void exitView(View view) {
		// Close the activity
		finish();
	}

	public void goElimina(View view) {

		if (storicoConti == null)
			return;
		CustomDialogs.createDialog2Bt(this, getResources().getString(R.string.Attenzione),
				getResources().getString(R.string.alert_elimina_documento_storico),
				getResources().getString(R.string.SI), getResources().getString(R.string.NO),
				new CustomDialogs.OnClickButtonPopup() {

			@Override
			public void onClickBtPopup(View button, final Dialog dialog) {
				dialog.dismiss();
				// Elimina lo scontrino dallo storico conti
				DbManager db = new DbManager();

				db.cancellaStorico(storicoConti);

				db.close();
				// Clearing scontrino makes the next call only detach the list before finish.
				scontrino = null;
				storicoConti = null;

				alignRoundingRow();
				finish();
			}
		}, new DismissPopupListener());

	}

	public void goRipristina(View view) {

		if (storicoConti == null)
			return;
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		String msg = getString(R.string.alert_apri_documento_storico);

		final AlertDialog dlg = alert.create();

		dlg.setTitle(getString(R.string.attenzione_operazione_non_annullabile));
		dlg.setMessage(msg);

		dlg.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.aprire_il_documento), new Dialog.OnClickListener() {
			@Override	                	 
			public void onClick(DialogInterface dialog, int which) {

				DbManager db = new DbManager();
				// The receipt must be loaded before it is deleted from the history.
				StaticState.ScontrinoCorrente = db.CaricaScontrinoDaStorico(storicoConti.ID_StoricoConti, true);
				// elimino dallo storico
				db.cancellaStorico(storicoConti);

				// Nulling storicoConti turns goElimina and goRipristina into no-ops from here on.
				storicoConti = null;

				db.close();

				// se provengo da tavolo non apro la schermata
				if (tavolo == null) {
					Intent intent = new Intent(getBaseContext(), CassaActivity.class);
					startActivity(intent);
				} else {
					finish();
				}
			}
		});

		dlg.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.Annulla), new NoOpClickListener());
		dlg.show();
	}

	public void goRistampa(View view) {

		if (scontrino == null)
			return;

		PrintManager printManager = PrintManager.getInstance(DocumentoScontrino.this);

		// Create the data for the printer
		DatiStampante datiStampante = new DatiStampante();
		datiStampante.scontrino = scontrino;
		if (scontrino.komPrinterSelected) {
			datiStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr_KOM;
			datiStampante.porta = StaticState.Impostazioni.Porta_Ecr_KOM;
			// A new DatiStampante may already carry payment_info, so it is created only when
			// missing.
			if (datiStampante.payment_info == null)
				datiStampante.payment_info = new PaymentInfo();
			datiStampante.payment_info.firedFromTerminal = true;
		} else { // stampante non KOM
			datiStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
			datiStampante.porta = StaticState.Impostazioni.Porta_Ecr;
		}

		// Any document type without a case prints nothing.
		switch (scontrino.getDocumento()) {
		case scontrino:
		case scontrino_dematerializzato:
			printManager.RiStampaScontrino(datiStampante, printListener);
			break;

		case fattura:
			printManager.RistampaFattura(datiStampante, printListener);
			break;

		case ricevuta_fiscale:
			printManager.RistampaRicevutaFiscale(datiStampante, printListener);
			break;
		case fattura_riepilogativa:
			// The summary invoice must be completed through the database before printing. The
			// connection is opened only for this step.
			DbManager dbManager = new DbManager();
			dbManager.addCastelloToFatturaRiepScontrino(datiStampante.scontrino);
			dbManager.close();
			printManager.RistampaFatturaRiepilogativa(datiStampante, printListener);
			break;
		case fattura_buoni_pasto:
			printManager.RistampaFatturaBuoniPasto(datiStampante, printListener);
			break;
		case preconto:
			printManager.RistampaPreconto(datiStampante, printListener);
			break;
		}

	}

	/**
	 * Printer replies may arrive off the UI thread. Toast requests from the printer are ignored.
	 */
	public StampanteListener printListener = new StampanteListener(){

		@Override
		public void stampaToast(String message) {
		}

		@Override
		public void riceviMessaggio(final StampanteListener.RispostaStampante risposta) {
			// Protezione chiusura in corso, controllo: non deve fare nulla
			if (DocumentoScontrino.this.isFinishing()) {
				return;
			}

			// Eseguito sul thread dell'interfaccia grafica
			runOnUiThread(new Runnable() { 
				public void run() {
					switch (risposta) {
					case SUCCESS:
						Custom_Toast.makeText(getApplicationContext(), R.string.Stampa_eseguita,
								2000).show();
						break;
						
					default:
						PrinterMessageUtils.showPrinterResponse(risposta, getApplicationContext(), 2000);
   		          }                         
			   }
			});
		}
	};

}
