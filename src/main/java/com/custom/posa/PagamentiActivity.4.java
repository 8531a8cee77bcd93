package com.custom.posa;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.custom.helpers.HelperOperatori;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.BuoniPasto;
import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.ImpostazioniFields;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.utils.Converti;
import java.util.List;

public class PagamentiActivity extends CudroidActivity {

	public Scontrino scontrinoBase;
	public boolean buonoStampato;
	public Scontrino analyticReceipt;
	public String nomeProgressivo;
	public boolean arrotondamentoGestito;
	public boolean pagamentoInCorso;
	public int statoPagamento;
	public int tipoPagamentoSelezionato;
	public int idCampoAttivo;
	public int contatoreTentativi;
	public boolean allowOverpay;
	public boolean richiestaRimborsoFidelity;
	public int codiceRisultato;
	public PrintErrorListener listenerStampa;

	/**
	 * Starts a cash payment through the cash keeper when one is usable, otherwise goes straight to
	 * doPreOperationScambioImporto. Every path that does not open the device dialog ends in that
	 * same call with the original importo.
	 */
	public final void pagaConSolviTec(Pagamento pagamento, double importo, double importoMonopolio,
			double importoPagato, double importoAggiuntivo) {
		// The device is skipped only when there is no cash on the payment and no monopoly amount
		// greater than zero on the current receipt.
		if (!(pagamento.getContanti() > 0.0)) {
			if (!(importoMonopolio > 0.0)) {
				doPreOperationScambioImporto(true, pagamento, importo);
				return;
			}
			Scontrino scontrino = StaticState.ScontrinoCorrente;
			if (scontrino == null || !(scontrino.getMonopolioImportoTotale(allowOverpay) > 0.0)) {
				doPreOperationScambioImporto(true, pagamento, importo);
				return;
			}
		}
		if (SolviTecWrapper.checkPermissionSolviTec() && !StaticState.CHS_Bypass) {
			Scontrino scontrino = StaticState.ScontrinoCorrente;
			if (scontrino != null && scontrino.Righe.size() >= 1) {
				double contantiDovuti = pagamento.getContantiDovuti();
				DbManager manager = new DbManager();
				String stampaNF = (String) manager.getMonopolioSettings("StampaNF").get(0);
				manager.close();
				// This applies when the amounts already paid do not cover all payments plus the
				// cash due, and only outside "FIS" mode. Cash is zeroed first so that getResto is
				// computed without it, and that result becomes both the cash due and the cash
				// value.
				if (importoPagato + importoAggiuntivo < pagamento.getAllPayments() + contantiDovuti && !stampaNF.equals("FIS")) {
					pagamento.setContanti(0.0);
					contantiDovuti = pagamento.getResto();
					pagamento.setContanti(contantiDovuti);
				}
				// Rounding of the cash amount on the second decimal digit
				if (StaticState.Impostazioni.AmountRoundedSW && !arrotondamentoGestito
						&& pagamento.getContantiDovuti() == pagamento.getTotaleDaPagare()) {
					String totaleStr;
					if (stampaNF.equals("FIS")) {
						totaleStr = "" + pagamento.getTotaleDaPagare();
					} else {
						totaleStr = "" + Converti.arrotonda(pagamento.getTotaleDaPagare() - pagamento.getTotaleEsente());
					}
					// Rounding reads the second decimal digit from the double's string form. A
					// value like 12.3 prints one decimal, so it is left unrounded, and digits 0
					// and 5 also leave it unchanged.
					if (totaleStr.contains(".")) {
						String decimali = totaleStr.split("\\.")[1];
						if (decimali.length() > 1) {
							String secondaCifra = "" + decimali.charAt(1);
							double contanti;
							double parseDouble;
							if (!secondaCifra.equals("1") && !secondaCifra.equals("2") && !secondaCifra.equals("3")
									&& !secondaCifra.equals("4")) {
								if (secondaCifra.equals("6") || secondaCifra.equals("7") || secondaCifra.equals("8")
										|| secondaCifra.equals("9")) {
									contanti = pagamento.getContanti();
									// For digits 6 to 9 it subtracts (digit - 5) cents. With 12.37
									// in cash, "0.0" + 2 gives 0.02, so 12.35 is requested.
									parseDouble = Double.parseDouble("0.0" + (Integer.parseInt(secondaCifra) - 5));
									contantiDovuti = contanti - parseDouble;
								}
							} else {
								contanti = pagamento.getContanti();
								// For digits 1 to 4 it subtracts the digit itself. With 12.33 in
								// cash, 0.03 is subtracted and 12.30 is requested.
								parseDouble = Double.parseDouble("0.0" + Integer.parseInt(secondaCifra));
								contantiDovuti = contanti - parseDouble;
							}
						}
					}
				}
				SolviTecWrapper.posaPaymentExecute(this, contantiDovuti, new SolviTecWrapper.OnCallBackPOST() {
					@Override
					public final void onCallBackError(String messaggio) {
						SolviTecWrapper.closeDialogPayment();
						OpenProgressBar.close();
						PagamentiActivity activity = PagamentiActivity.this;
						// The flag is cleared before the dialog opens, so the refund question is
						// asked at most once per error.
						if (activity.richiestaRimborsoFidelity) {
							activity.richiestaRimborsoFidelity = false;
							CustomDialogs.createDialog2Bt(activity, R.string.Attenzione,
									R.string.fidelity_refound_request, R.string.SI,
									R.string.NO, new FidelityRefundConfirmHandler(activity),
									new FidelityRefundCancelHandler());
						}
						SolviTecWrapper.SolviTecModelEnum solviTecModel = SolviTecWrapper.getSolviTecModel();
						SolviTecWrapper.SolviTecModelEnum modelloCustom = SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM;
						// A dialog is shown for Custom errors other than cash-abort, and for VNE
						// errors other than no-connection. Cashmatic and Cashlogy get one only
						// while change or undispensed change is non-zero. Every other case falls
						// back to a toast.
						if (solviTecModel == modelloCustom
								&& !messaggio.equals(PagamentiActivity.this.getString(R.string.solvitec_cash_abort))
								|| SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.VNE
								&& !messaggio.equals(PagamentiActivity.this.getString(R.string.solvitec_not_connection))
								|| SolviTecWrapper.getSolviTecModel()
								== SolviTecWrapper.SolviTecModelEnum.CASHMATIC
								&& (StaticState.CHS_change != 0.0 || StaticState.CHS_no_money_change != 0.0)
								|| SolviTecWrapper.getSolviTecModel()
								== SolviTecWrapper.SolviTecModelEnum.CASHLOGY
								&& (StaticState.CHS_change != 0.0 || StaticState.CHS_no_money_change != 0.0)) {
							// Among those cases, Custom, VNE and Cashlogy get a one-button dialog,
							// while Cashmatic gets the minimal alert.
							if (SolviTecWrapper.getSolviTecModel() != modelloCustom && SolviTecWrapper.getSolviTecModel()
									!= SolviTecWrapper.SolviTecModelEnum.VNE
									&& SolviTecWrapper.getSolviTecModel()
									!= SolviTecWrapper.SolviTecModelEnum.CASHLOGY) {
								if (SolviTecWrapper.getSolviTecModel()
										== SolviTecWrapper.SolviTecModelEnum.CASHMATIC) {
									SolviTecWrapper.createDialogAlertMin(PagamentiActivity.this, null, messaggio, null);
								}
							} else {
								CustomDialogs.createDialog1Bt(PagamentiActivity.this,
										R.string.Attenzione, messaggio, R.string.OK,
										new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										OpenProgressBar.close();
									}
								});
							}
						} else {
							Custom_Toast.makeText(PagamentiActivity.this.getApplicationContext(), messaggio, 2000).show();
						}
					}

					@Override
					public final void onCallBackInfoMessage(String messaggio) {
						// Info messages also carry commands: fixed keywords drive the progress bar
						// and the error panel. A "CustomDialogs" prefix is stripped and the rest
						// is shown as dialog text.
						if (messaggio.equals("OpenProgressBar")) {
							OpenProgressBar.open(PagamentiActivity.this);
						} else if (messaggio.equals("CashlogyShowError")) {
							SolviTecWrapper.DialogPaymentManageErrors();
						} else if (messaggio.equals("CashlogyHideError")) {
							SolviTecWrapper.HideDialogPaymentManageErrors();
						} else if (messaggio.indexOf("CustomDialogs") == 0) {
							SolviTecWrapper.enableVers();
							String testo = messaggio.replace("CustomDialogs", "");
							Context context = PagamentiActivity.this;
							CustomDialogs.createDialog1Bt(context,
									context.getResources().getString(R.string.solvitec_title), testo,
									PagamentiActivity.this.getResources().getString(R.string.OK),
									new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									OpenProgressBar.close();
								}
							});
						} else {
							Custom_Toast.makeText(PagamentiActivity.this.getApplicationContext(), messaggio, 2000).show();
						}
					}

					@Override
					public final void onCallBackResponse() {
						long resto = Converti.doubleToAbsoluteInteger(StaticState.CHS_change, 2);
						long centesimiDaPagare = Converti.doubleToAbsoluteInteger(pagamento.getTotaleDaPagare(), 2)
								- Converti.doubleToAbsoluteInteger(pagamento.getTotaleEsente(), 2);
						if (StaticState.Impostazioni.AmountRoundedSW && resto > 0L) {
							long ultimaCifra = centesimiDaPagare % 10L;
							int direzioneArrotondamento = ultimaCifra < 5L ? -1 : ultimaCifra == 5L ? 0 : 1;
						}
						// The payment's cash becomes the amount actually inserted into the device,
						// not the amount requested.
						pagamento.setContanti(StaticState.CHS_inserted);
						// The displayed change is the dispensed change plus the change the device
						// could not pay out.
						if (StaticState.CHS_change + StaticState.CHS_no_money_change > 0.0) {
							CassaActivity.setRestoVal(String.format("%.2f",
									Double.valueOf(StaticState.CHS_change + StaticState.CHS_no_money_change)));
						}
						// Change is reset here because onCallBackError decides Cashmatic and
						// Cashlogy dialogs from this value.
						StaticState.CHS_change = 0.0;
						PagamentiActivity.this.doPreOperationScambioImporto(true, pagamento, importo);
						SolviTecWrapper.closeDialogPayment();
					}

					@Override
					public final void onCallBackResponseUpdate(double importoInserito) {
						OpenProgressBar.close();
						SolviTecWrapper.setVisibilityTxtDialogPayment(0);
						SolviTecWrapper.setTextDialogPayment(String.format("%.2f", Double.valueOf(importoInserito)));
					}
				});
				// posaPaymentExecute has already been called at this point. With AmountRoundedFW
				// set, only the error dialog appears and the payment dialog is never created.
				if (StaticState.Impostazioni.AmountRoundedFW) {
					CustomDialogs.createDialog1Bt(this, R.string.solvitec_title,
							R.string.Rounded_FW_chs_error, R.string.OK,
							new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							OpenProgressBar.close();
						}
					});
					OpenProgressBar.close();
					return;
				}
				SolviTecWrapper.createDialogPayment(this, String.format("%.2f", Double.valueOf(contantiDovuti)),
						new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						// Cancel acts only while the device socket exists. The progress bar is
						// reopened to cover the wait after disabling the device.
						if (SolviTecWrapper.isSolviTecSocketNotNull()) {
							PagamentiActivity activity = PagamentiActivity.this;
							SolviTecWrapper.posaCHSDisable(activity);
							SolviTecWrapper.closeDialogPayment();
							OpenProgressBar.close();
							OpenProgressBar.open(PagamentiActivity.this);
						}
					}
				});
				if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHMATIC) {
					OpenProgressBar.close();
					OpenProgressBar.open(this);
				}
				return;
			}
			doPreOperationScambioImporto(true, pagamento, importo);
			return;
		}
		doPreOperationScambioImporto(true, pagamento, importo);
	}

	public final void clearCliente() {
		if (StaticState.ScontrinoCorrente != null) {
			StaticState.ScontrinoCorrente.setCliente(null);
		}
		((TextView) findViewById(R.id.text_pagamenti_cliente))
				.setText(getResources().getString(R.string.Banco));
		((TextView) findViewById(R.id.text_pagamenti_cliente_sconto)).setVisibility(View.GONE);
		// The fidelity text is refreshed on the UI thread with no customer.
		runOnUiThread(new FidelityTextUpdater(this, null));
	}

	public final void resetPagamentiUI() {

		// Controls are re-enabled before the input field is assigned, and neither happens before
		// the fields are cleared. On an A5 display no field is assigned.
		enableAllPaymentControls();
		
		if(!StaticState.isA5Display())
			assegnaPagamentoA(R.id.editTextInput);
		clearCampiPagamento(true);
	}

	public final void clearCampiPagamento(Boolean glbVericaFidelity){

		// A fresh Pagamento replaces the old one only when one already exists; a null payment
		// stays null.
		if(StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.pagamento != null){
			StaticState.ScontrinoCorrente.pagamento = new Pagamento();
		}
		
		((EditText) findViewById(R.id.text_pagamenti_debit)).setText("0,00");
		((EditText) findViewById(R.id.text_pagamenti_cc)).setText("0,00");
		((EditText) findViewById(R.id.text_pagamenti_contanti)).setText("0,00");
		((EditText) findViewById(R.id.text_pagamenti_fidelity)).setText("0,00");
		((EditText) findViewById(R.id.text_pagamenti_noincasso)).setText("0,00");
		((EditText) findViewById(R.id.text_pagamenti_cpay)).setText("0,00");

		resetBufferOperation();

		// Parked meal vouchers and their field are cleared only when requested.
		if(glbVericaFidelity){
			if(StaticState.ScontrinoCorrente != null) {
				List<BuoniPasto> parcheggioBuoni = StaticState.ScontrinoCorrente.parcheggio_buoni;
				if (parcheggioBuoni != null)
					parcheggioBuoni.clear();
			}

			((EditText) findViewById(R.id.text_pagamenti_buonipasto)).setText("");
		}
		
		if(StaticState.ScontrinoCorrente != null  && StaticState.ScontrinoCorrente.pagamento != null)
			StaticState.ScontrinoCorrente.setBpNexiReceipt(null);
		
		// This moves the edit row to the last line, which gives -1 on an empty receipt.
		if(StaticState.ScontrinoCorrente != null )
			StaticState.ScontrinoCorrente.setRigaInEdit(StaticState.ScontrinoCorrente.Righe.size()-1);
		
		((FontFixTextView) findViewById(R.id.button_pagamenti_lottery_text)).setText("");
		((FontFixTextView) findViewById(R.id.button_pagamenti_lottery_text)).setTextColor(getColor(R.color.kp_dgrey));
	}
	
	/**
	 * Prints the current receipt as an invoice. A voucher value greater than zero adds a voucher
	 * line and later prints a discount voucher.
	 */
	public final void stampaFatturaPagamento(Pagamento pagamento) throws InterruptedException {

		if (pagamento.getValoreBuonoDaStamapare() > 0) {
			addVoucherLine(pagamento);
			pagamento.getValoreBuonoDaStamapare();
			// Nothing in this class resets this flag, so it stays true for later calls.
			buonoStampato = true;
		}

		StaticState.ScontrinoCorrente.pagamento = pagamento;
		DbManager db = new DbManager();
		// The next invoice progressive is taken before the empty-receipt check below.
		StaticState.ScontrinoCorrente.setProgressivoScontrino(db.GetNextProgrFattura());
		nomeProgressivo = "ProgrFattura";
		StaticState.ScontrinoCorrente.setDocumento(Scontrino.TipoDocumento.fattura);
		db.close();
		DatiStampante datiStampante = new DatiStampante();
		ImpostazioniFields impostazioni = StaticState.Impostazioni;
		datiStampante.ip = impostazioni.Indirizzo_Ecr;
		datiStampante.porta = impostazioni.Porta_Ecr;

		// With overpay allowed, a copy built by buildCopyScontrino is printed instead of the
		// current receipt.
		if (allowOverpay) {
			buildCopyScontrino();
			datiStampante.scontrino = analyticReceipt;
		} else {
            analyticReceipt = null;
            datiStampante.scontrino = StaticState.ScontrinoCorrente;
        }
		if (datiStampante.scontrino.Righe.size() < 1) {
			OpenProgressBar.close();
			return;
		}
		final HelperOperatori helperOperatori = new HelperOperatori(this);

		// The order path requires both order settings and an operator permitted for orders without
		// a popup.
		if (StaticState.Impostazioni.StampaComandaTakeW && StaticState.Impostazioni.AbilitaStampaComande
				&& helperOperatori.controllaSeOperatorePuoNoPopUp(HelperOperatori.settoreVerifica.Comande)) {

			/** Printer by Spool */
			if (StaticState.spool_abilitato) {
				if (StaticState.ScontrinoCorrente != null) {

					PrintErrorListener listener = new PrintErrorListener(datiStampante);

					PrintManager printManager = PrintManager.getInstance(this);
					DatiStampante datiStampanteSpool = new DatiStampante();
					ImpostazioniFields impostazioniSpool = StaticState.Impostazioni;
					datiStampanteSpool.ip = impostazioniSpool.Indirizzo_Ecr;
					datiStampanteSpool.porta = impostazioniSpool.Porta_Ecr;
					if (allowOverpay) {
						buildCopyScontrino();
						datiStampanteSpool.scontrino = analyticReceipt;
					}else {
						datiStampanteSpool.scontrino = StaticState.ScontrinoCorrente;
					}

					if (buonoStampato && StaticState.Impostazioni.buonoScontoEnable) {
						double totBuono = StaticState.ScontrinoCorrente.pagamento.getValoreBuonoDaStamapare();
						// The one-second pause separates the invoice from the voucher print. Here
						// an interruption is swallowed, while in the branch below it propagates to
						// the caller.
						printManager.stampaFatturaLenta(datiStampanteSpool, listener);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						creaBuonoSconto(totBuono);
					} else {
						// With overpay allowed, this call waits for the invoice print to complete.
						if(allowOverpay)
							printManager.stampaFatturaAndWait(datiStampanteSpool, listener);
						else
							printManager.stampaFattura(datiStampanteSpool, listener);
					}
				}
			} else {    /** Printer Immediate */
				PrintManager.getInstance(this).StampaComandeLento(datiStampante, new PaymentPrintListener(this));
			}
		}else if (buonoStampato && StaticState.Impostazioni.buonoScontoEnable) {
			PrintManager printManager = PrintManager.getInstance(this);
			OpenProgressBar.open(this);
			double totBuono = StaticState.ScontrinoCorrente.pagamento.getValoreBuonoDaStamapare();
			printManager.stampaFatturaLenta(datiStampante, listenerStampa);
			Thread.sleep(1000);
			creaBuonoSconto(totBuono);
		} else {
			PrintManager printManager = PrintManager.getInstance(this);
			OpenProgressBar.open(this);
			printManager.stampaFatturaLenta(datiStampante, listenerStampa);
		}

		// transactionExecute is set only when an operator is required.
		if (StaticState.Impostazioni.RichiediOperatore) {
			StaticState.transactionExecute = true;
		}
	}

}
