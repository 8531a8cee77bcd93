package com.custom.posa;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.RomanaPayment;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.spool.PrintManagerSpool;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;
import unnamed.PaymentFieldHelper;
import unnamed.PrinterMessageUtils;

public class PagamentiActivity extends CudroidActivity {

	public Button buttonAnalytic;
	public int indiceSelezionato;
	public PrintErrorListener listenerStampa;

	public boolean allowOverpay;

	public Scontrino scontrinoBase;
	public Scontrino analyticReceipt;

	public RomanaPayment romanaPayment;
	public boolean isRomana;

	public int codicePagamentoDebit;
	public int codicePagamentoCC;
	public int codicePagamentoCpay;
	public int codicePagamentoFidelity;
	public int codicePagamentoNoIncasso;
	public int buoniPastoFocusIndex;

	public int contatoreD;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// key events from a real device are consumed, except the back key
		if (event.getDeviceId() >= 0 && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public void assegnaPagamentoA(int buttonId) {
		// Fields are switched only when startWeighing() returns false.
		if (!startWeighing()) {

			((EditText) findViewById(R.id.text_pagamenti_debit))
					.setCursorVisible(false);
			((EditText) findViewById(R.id.text_pagamenti_cc))
					.setCursorVisible(false);
			((EditText) findViewById(R.id.text_pagamenti_contanti))
					.setCursorVisible(false);
			((EditText) findViewById(R.id.text_pagamenti_fidelity))
					.setCursorVisible(false);
			((EditText) findViewById(R.id.text_pagamenti_noincasso))
					.setCursorVisible(false);
			((EditText) findViewById(R.id.text_pagamenti_cpay))
					.setCursorVisible(false);

			// The stored POS customer and merchant texts are cleared on both receipts whenever a
			// payment button is pressed.
			if (StaticState.ScontrinoCorrente != null) {
				StaticState.ScontrinoCorrente.setReceiptPosCustomer(null);
				StaticState.ScontrinoCorrente.setReceiptPosMerchant(null);
			}
			if (analyticReceipt != null) {
				analyticReceipt.setReceiptPosCustomer(null);
				analyticReceipt.setReceiptPosMerchant(null);
			}

			switch (buttonId) {
			case R.id.button_pagamenti_contanti:
				EditText textContanti = (EditText) findViewById(R.id.text_pagamenti_contanti);
				textContanti.requestFocus();
				textContanti.setCursorVisible(true);

				if (getImportoPagamento(R.id.text_pagamenti_contanti) != "") {
					textContanti.setText(getImportoPagamento(R.id.text_pagamenti_contanti));
					// contatoreD records the focused payment field (0 for cash, the matching
					// codicePagamento for the others); it changes only when the field already has
					// an amount.
					contatoreD = 0;
					PaymentFieldHelper.focusField(this, 0, textContanti);

				} else {
					// Without an amount the field shows "0,00" and contatoreD keeps its previous
					// value.
					textContanti.setText("0,00");
				}

				break;
			case R.id.button_pagamenti_debit:
				EditText textDebit = (EditText) findViewById(R.id.text_pagamenti_debit);
				textDebit.requestFocus();
				textDebit.setCursorVisible(true);

				if (getImportoPagamento(R.id.text_pagamenti_debit) != "") {
					textDebit.setText(getImportoPagamento(R.id.text_pagamenti_debit));
					contatoreD = codicePagamentoDebit;
					PaymentFieldHelper.focusField(this, codicePagamentoDebit, textDebit);

				} else {
					textDebit.setText("0,00");
				}

				break;
			case R.id.button_pagamenti_cc:
				EditText textCC = (EditText) findViewById(R.id.text_pagamenti_cc);
				textCC.requestFocus();
				textCC.setCursorVisible(true);

				if (getImportoPagamento(R.id.text_pagamenti_cc) != "") {
					textCC.setText(getImportoPagamento(R.id.text_pagamenti_cc));
					contatoreD = codicePagamentoCC;
					PaymentFieldHelper.focusField(this, codicePagamentoCC, textCC);

				} else {
					textCC.setText("0,00");
				}
				break;
			case R.id.button_pagamenti_cpay:
				EditText textCpay = (EditText) findViewById(R.id.text_pagamenti_cpay);
				textCpay.requestFocus();
				textCpay.setCursorVisible(true);

				if (getImportoPagamento(R.id.text_pagamenti_cpay) != "") {
					textCpay.setText(getImportoPagamento(R.id.text_pagamenti_cpay));
					contatoreD = codicePagamentoCpay;
					PaymentFieldHelper.focusField(this, codicePagamentoCpay, textCpay);

				} else {
					textCpay.setText("0,00");
				}
				break;
			case R.id.button_pagamenti_fidelity:
				EditText textFidelity = (EditText) findViewById(R.id.text_pagamenti_fidelity);
				textFidelity.requestFocus();
				textFidelity.setCursorVisible(true);

				if (getImportoPagamento(R.id.text_pagamenti_fidelity) != "") {
					textFidelity.setText(getImportoPagamento(R.id.text_pagamenti_fidelity));
					contatoreD = codicePagamentoFidelity;
					PaymentFieldHelper.focusField(this, codicePagamentoFidelity, textFidelity);

				} else {
					textFidelity.setText("0,00");
				}
				break;

			case R.id.button_pagamenti_noincasso:
				// Refused for non-conforming returns, and for non-conforming cancellations that
				// contain gift rows; the toast lasts 6 seconds and the field is not focused.
				if (StaticState.ScontrinoCorrente != null
						&& ((StaticState.ScontrinoCorrente.isDocumentoReso() && StaticState.ScontrinoCorrente
								.isRANonConforme()) || (StaticState.ScontrinoCorrente
								.isDocumentoAnnullo()
								&& StaticState.ScontrinoCorrente
										.isRANonConforme() && StaticState.ScontrinoCorrente
								.omaggioPresente()))) {

					Custom_Toast
							.makeText(
									this,
									getResources().getString(
											R.string.err_payment_type_no_poss),
									6000).show();
					return;
				}

				// A receipt with a customer and gift rows cannot be left unpaid.
				if (StaticState.ScontrinoCorrente != null
						&& StaticState.ScontrinoCorrente.getCliente() != null
						&& StaticState.ScontrinoCorrente.omaggioPresente()) {

					Custom_Toast
							.makeText(
									this,
									getResources().getString(
											R.string.err_payment_type_no_poss),
									6000).show();
					return;
				}
				// A customer without iva_data cannot take this payment type when the receipt has
				// ventilazione rows.
				if (StaticState.ScontrinoCorrente != null
						&& StaticState.ScontrinoCorrente.getCliente() != null
						&& StaticState.ScontrinoCorrente.getCliente().iva_data == null
						&& StaticState.ScontrinoCorrente
								.ventilazionePresente()) {
					Custom_Toast.makeText(this,
							R.string.error_fatt_ventilazione, 6000).show();
					return;
				}

				EditText textnoincasso = (EditText) findViewById(R.id.text_pagamenti_noincasso);
				textnoincasso.requestFocus();
				textnoincasso.setCursorVisible(true);

				if (getImportoPagamento(R.id.text_pagamenti_noincasso) != "") {
					textnoincasso.setText(getImportoPagamento(R.id.text_pagamenti_noincasso));
					contatoreD = codicePagamentoNoIncasso;
					PaymentFieldHelper.focusField(this, codicePagamentoNoIncasso, textnoincasso);

				} else {
					textnoincasso.setText("0,00");
				}
				break;

			default:
				break;

			}
		}
	}

	/**
	 * tipo 1 is the credit message, 3 the "payment type not possible" message; any other value
	 * falls back to the payment-exceeded message.
	 */
	public final void mostraErroreImporto(int tipo) {

		String message = getResources().getString(R.string.Valore_Pagamento_Superiore);

		switch (tipo) {
			case 1:
				message = getResources().getString(R.string.Valore_Credito_Superiore);
				break;

			case 2:
				message = getResources().getString(R.string.Valore_Pagamento_Superiore);
				break;

			case 3:
				message = getResources().getString(R.string.err_payment_type_no_poss);
				break;

			default:
				message = getResources().getString(R.string.Valore_Pagamento_Superiore);
				break;
		}
		CustomDialogs.createDialog1Bt(this,
				getResources().getString(R.string.Attenzione),
				message,
				getResources().getString(R.string.OK),
				new CustomDialogs.OnClickButtonPopup() {

					@Override
					public void onClickBtPopup(View v, Dialog alertDialog) {
						alertDialog.dismiss();
					}
				});
	}

	public boolean buonoStampato;
	public Scontrino backupReceipt;

	/**
	 * Builds a one-line discount voucher receipt numbered with the next voucher progressive and
	 * sends it to the printer; valore is the voucher amount.
	 */
	public final void creaBuonoSconto(double valore) {
		RigaScontrino rigaBuono = new RigaScontrino();

		backupReceipt = new Scontrino();

		// The opening date, customer and fidelity code are filled only when the new receipt
		// reports itself uninitialised.
		if (!backupReceipt.isInizializzato()) {
			backupReceipt.setDataApertura(new java.util.Date());
			backupReceipt.setCliente(null);
			backupReceipt.setInizializzato(true);
			backupReceipt.setFidelityCode("");
		}

		rigaBuono.setID_ContiAperti(0);
		rigaBuono.Descrizione = getResources().getString(R.string.buono_sconto);

		rigaBuono.IdArticolo = 0;
		rigaBuono.TipoSconto = RigaScontrino.TipoScontoRiga.NessunoSconto;
		rigaBuono.IdSeparatore = 0;
		rigaBuono.Sconto = 0;
		rigaBuono.setPrezzo(valore);
		rigaBuono.Qta = 1;
		rigaBuono.Stampato = false;

		// Recupera progressivo buono sconto nonfiscale
		DbManager dbManager = new DbManager();
		int progressivoBuonoSconto = dbManager.GetNextProgrBuonoSconto();
		dbManager.close();
		backupReceipt.setProgressivoScontrino(progressivoBuonoSconto);

		backupReceipt.setDocumento(Scontrino.TipoDocumento.buonoSconto);
		backupReceipt.setCausale("Buono sconto");

		rigaBuono.setPrezzoScontato(valore);

		rigaBuono.Iva = StaticState.Impostazioni.IvaTicket;
		rigaBuono.IvaEsenzione = "";
		rigaBuono.IVAIdECR = StaticState.Impostazioni
				.GetIVAIdECR(rigaBuono.Iva);

		// This replaces the price set above: valore 10 with Iva 22 gives 10 - 2.2 = 7.8.
		rigaBuono.setPrezzoScontato(valore - (valore * rigaBuono.Iva) / 100);

		backupReceipt.Righe.add(rigaBuono);
		Pagamento pagamentoBuono = new Pagamento();
		backupReceipt.pagamento = pagamentoBuono;

		// stampo buono sconto
		PrintManager printmanager = PrintManager
				.getInstance(PagamentiActivity.this);
		DatiStampante dati_stampante = new DatiStampante();

		dati_stampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
		dati_stampante.porta = StaticState.Impostazioni.Porta_Ecr;
		dati_stampante.scontrino = backupReceipt;

		if (StaticState.spool_abilitato) {
			PrintManagerSpool printmanagerspool = PrintManagerSpool
					.getInstance(getApplicationContext());
			// The spool call takes no listener, so the voucher is stored right away without
			// waiting for the print outcome.
			printmanagerspool.StampaBuonoSconto(dati_stampante, null);
			buonoStampato = false;

			if (backupReceipt != null) {
				// salvo scontrino su DB
				DbManager dbManager2 = new DbManager();
				// The voucher progressive is saved as the ProgrTicket counter before the receipt
				// is archived.
				dbManager2.updatePreferencesProgressiveCounters("ProgrTicket",
						"" + backupReceipt.getProgressivoScontrino());

				dbManager2.StoricizzaConto(backupReceipt,
						PagamentiActivity.this);
				dbManager2.close();

				backupReceipt = null;
			}

		} else {
			// On the direct path backupReceipt stays set, and the print outcome is reported to
			// listenerStampa.
			OpenProgressBar.open(this);
			printmanager.stampaBuonoSconto(dati_stampante, listenerStampa);
		}
	}

	public void clickTastierino(final View v) {

		String tasto = (String) v.getTag();
		Boolean isNumeric = tasto.matches("[0-9]");
		// With VirgolaAutomatica the separator is placed by formatValueRecharge, so the "." key is
		// ignored.
		if(tasto.equalsIgnoreCase(".") && StaticState.Impostazioni.VirgolaAutomatica){
			return;
		}
		if (isNumeric || (tasto.equals("00"))) {

			// Digits and "00" stop once the field holds 10 or more characters; at 9 characters
			// "00" still goes through and makes 11.
			if (getTextInFocus().getText().toString().length() > 9) {
				return;
			}
		}

		// Se tasto digitato è un tasto di comando
		if (tasto.equals("c") || tasto.equals("back") || tasto.equals(".")) {
			// Se tasto è un punto controllo se posso applicarlo
			if (tasto.equals(".")) {
				NumberFormat numberFormat = NumberFormat.getInstance();
				if (!(numberFormat instanceof DecimalFormat)) {
					return;
				}
				DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
				DecimalFormatSymbols decimalFormatSymbols = decimalFormat
						.getDecimalFormatSymbols();

				String decimalSeparator = "" + decimalFormatSymbols.getDecimalSeparator();
				// The separator comes from the default locale and is added only once, and never to
				// an empty field.
				if (!getTextInFocus().getText().toString().contains(decimalSeparator)
						&& getTextInFocus().getText().toString().length() > 0) {
					getTextInFocus().setText(getTextInFocus().getText().toString() + decimalSeparator);
					getTextInFocus().setSelection(
							getTextInFocus().getText().toString().length());
				}
			} // ultima parentesi del tasto '.'
			else if (tasto.equals("back")) {
				String puntoBasso = getTextInFocus().getText().toString();

				if (!puntoBasso.isEmpty()) {

					getTextInFocus().setCursorVisible(false);

					// Removes the last character; with VirgolaAutomatica the remainder is
					// reformatted so the comma stays in place.
					puntoBasso = puntoBasso.substring(0, puntoBasso.length() - 1);

					if (StaticState.Impostazioni.VirgolaAutomatica) {
						getTextInFocus().setText(formatValueRecharge(puntoBasso));

					} else {
						getTextInFocus().setText(puntoBasso);

					}

					// Returning here skips the later cursor positioning; an empty field falls
					// through and nothing changes.
					return;
				}
			} // ultima parentesi del tasto 'back'

			else if (tasto.equals("c")) {
				// On the meal voucher field "c" does not just clear the text: after confirmation
				// it drops all parked vouchers and the whole payment.
				if (contatoreD != buoniPastoFocusIndex) {
					getTextInFocus().setText("");
					resetBufferOperation();
				} else {
					// IN BUONI PASTO VIENE ANNULLATO TUTTO
					CustomDialogs.createDialog2Bt(
							this,
							getResources().getString(R.string.Attenzione),
							getResources().getString(
									R.string.cancel_payment),
							getResources().getString(R.string.OK),
							getResources().getString(R.string.Annulla),
							new CustomDialogs.OnClickButtonPopup() {

								@Override
								public void onClickBtPopup(View v,
										Dialog alertDialog) {
									StaticState.ScontrinoCorrente.parcheggio_buoni = new LinkedList<>();
									StaticState.ScontrinoCorrente.pagamento = new Pagamento();
									getTextInFocus().setText("");
									resetBufferOperation();
									alertDialog.dismiss();
								}
							}, new CustomDialogs.OnClickButtonPopup() {

								@Override
								public void onClickBtPopup(View v,
										Dialog alertDialog) {
									alertDialog.dismiss();
								}
							});
				}
			} // ultima parentesi del tasto 'c'
		} // ultima parentesi se ho premuto un tasto di comando

		else {

			// COntrollo se sono su buono pasto
			if (contatoreD == buoniPastoFocusIndex) {
				// Digits are ignored while the meal voucher field has focus.
				return;
			}

			if (StaticState.Impostazioni.VirgolaAutomatica) {

				if (tasto.equals("00")) {
					// "00" is entered as two single zeros, each reformatted, so the automatic
					// comma moves correctly after each one.
					getTextInFocus().setText(formatValueRecharge(getTextInFocus().getText().toString() + "0"));

					tasto = "0";
				}
				getTextInFocus().setText((formatValueRecharge(getTextInFocus().getText().toString() + tasto)));

			} else {
				getTextInFocus().setText(getTextInFocus().getText().toString() + tasto);
			}

			getTextInFocus().setSelection(getTextInFocus().getText().toString().length());

		}
	}

	public final void stampaResocontoEMonopoli(PrintManager printmanager,
			DatiStampante dati_stampante) {

		if (StaticState.Impostazioni.RichiediOperatore) {
			StaticState.transactionExecute = true;
		}

		// romana
		if (isRomana && romanaPayment.getIndexRomana() == 1
				&& StaticState.Impostazioni.StampaResocontoRomana) {
			Scontrino scontrino_resoconto;
			try {

				scontrino_resoconto = (Scontrino) StaticState.ScontrinoCorrente
						.clone();

				DbManager dbManager = new DbManager();
				int progressivoPreconto = dbManager.GetNextProgrPreconto();
				dbManager.close();

				scontrino_resoconto
						.setProgressivoScontrino(progressivoPreconto);
				scontrino_resoconto
						.setDocumento(Scontrino.TipoDocumento.resoconto_romana);

				DatiStampante dati_stampante_preconto = (DatiStampante) dati_stampante
						.clone();

				dati_stampante_preconto.scontrino = scontrino_resoconto;

				printmanager.stampaScontrinoResoconto(dati_stampante_preconto,
						new StampanteListener() {

							@Override
							public void riceviMessaggio(
									final RispostaStampante esito) {
								PagamentiActivity.this
										.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												switch (esito) {

												case SUCCESS:
													Custom_Toast
															.makeText(
																	getApplicationContext(),
																	R.string.Stampa_eseguita,
																	2000)
															.show();

													break;
												default:

													PrinterMessageUtils
															.showPrinterResponse(
																	esito,
																	getApplicationContext(),
																	2000);
												}
											}
										});
							}

							@Override
							public void stampaToast(String messaggio) {

							}
						});

			} catch (final Exception ex) {
				ex.printStackTrace();
			}

		}

		// MONOPOLI
		DbManager manager = new DbManager();
		manager.GetNextProgrBuonoSconto();
		List<String> impostazioni_monopoli = (List<String>) manager
				.getMonopolioSettings("StampaNF");
		// The first StampaNF setting decides the source: "FIS", or allowOverpay, prints
		// analyticReceipt, otherwise the current receipt.
		String TipoEmissione = (String) impostazioni_monopoli.get(0);
		manager.close();
		// Monopoly printing happens only when the current receipt has monopoly rows.
		if ((StaticState.ScontrinoCorrente != null)
				&& StaticState.ScontrinoCorrente.hasMonopoliRows()) {
			// stampa Monopoli
			PrintManager printmanagermonopoli = PrintManager
					.getInstance(PagamentiActivity.this);
			DatiStampante dati_stampante_monopoli = new DatiStampante();

			dati_stampante_monopoli.ip = StaticState.Impostazioni.Indirizzo_Ecr;
			dati_stampante_monopoli.porta = StaticState.Impostazioni.Porta_Ecr;

			if (allowOverpay || TipoEmissione.equals("FIS")) {
				dati_stampante_monopoli.scontrino = analyticReceipt;
			} else {
				dati_stampante_monopoli.scontrino = StaticState.ScontrinoCorrente;
			}

			// As with vouchers, the spool path passes no listener and does not show the progress
			// bar.
			if (StaticState.spool_abilitato) {
				PrintManagerSpool printmanagerspool = PrintManagerSpool
						.getInstance(getApplicationContext());
				printmanagerspool.StampaMonopoli(dati_stampante_monopoli, null);

				buonoStampato = false;
			} else {
				OpenProgressBar.open(PagamentiActivity.this);
				printmanagermonopoli.stampaMonopoli(dati_stampante_monopoli,
						listenerStampa);
			}
		}

	}

}
