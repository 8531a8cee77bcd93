package com.custom.posa;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.custom.fidelity.FidelityDialog;
import com.custom.helpers.HelperOperatori;
import com.custom.posa.Database.DbManager;
import com.custom.posa.PosPayment.PosPayment;
import com.custom.posa.PosPayment.PosPaymentUtils;
import com.custom.posa.dao.BuoniPasto;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.DocumentRemoteServer;
import com.custom.posa.dao.ImpostazioniFields;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.RomanaPayment;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.logger.clLogger;
import com.custom.posa.payments.dao.PosConnectorAction;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import java.util.LinkedList;
import java.util.List;
import unnamed.DematerializedTicketListener;
import unnamed.NoButtonListener;
import unnamed.PriceParser;
import unnamed.InputChecks;
import unnamed.PrinterMessageUtils;
import unnamed.SiButtonListener;

/**
 * Payment screen. It holds the receipt, invoice and confirm click handlers. Every path works on
 * the shared StaticState.ScontrinoCorrente.
 */
public class PagamentiActivity extends CudroidActivity {

    public enum PaymentTypeEnum {
        CASH,
        GOING_DUTHC,
        ANALITIC_DIVISION
    }

    public PaymentTypeEnum paymentType;
    public RomanaPayment romanaPayment;
    public Scontrino scontrinoDiviso;
    public FidelityDialog fidelityDialog;
    public boolean pagamentoAvviato;
    public CheckBox checkBox;
    public ListView detailList;
    public ListView listaRighe;
    public ListView listaPagamenti;
    public Dialog dialogCorrente;
    public Handler uiHandler;
    public boolean ritornoPos;
    public TextView infoText;
    public boolean buonoDaStampare;
    public EditText currentEdit;
    public Scontrino scontrinoAnalitica;
    public Scontrino scontrinoTemp;
    public String progressivoKey;
    public Button buttonRicevuta;
    public Button buttonFattura;
    public Button buttonConferma;

    public boolean alternateChannel = false;
    public boolean enabledFlag = false;
    public boolean isPaymentBlocked = false;
    public DocumentRemoteServer.DbRows_StoricoConti storicoConti = null;
    public LinkedList<RigaScontrino> detailRows = new LinkedList<RigaScontrino>();
    public LinkedList<RigaScontrino> selectedRows = new LinkedList<RigaScontrino>();
    public Scontrino analyticScontrino = new Scontrino();

    public double totalAmount=0;
    public boolean isRomana=false;
    public int divisionCount=0;
    public int idContanti=1;
    public int idCarta=2;
    public int selectedCount = 1;
    public int selectedIndex = 2;
    public int codicePagamentoNoIncasso =3;
    public int buoniPastoFocusIndex =4;
    public int defaultPayId = 5;
    public int codicePagamentoFidelity =6;
    public int colorIndex=-1;
    public int codicePagamentoCpay =7;
    public int contatoreD=-1;

    public boolean allowOverpay = false;

    public boolean flagM=false, flagN0=false;
    public PosConnectorAction posConnectorAction;
    public int requestCode = 1013;

    public PosPaymentUtils posPaymentUtils;

    public static final int ZERO_VALUE = 0;

    public int reenableDelayMs=1000;

    // blocks repeated clicks until resetFlagRunnable runs
    public boolean cardPaymentEnabled=true;

    public Handler handler= new Handler();
    /**
     * Reopens the click gate set by the listeners. It is posted with reenableDelayMs (1000 ms), so
     * a second tap within one second of a payment or invoice attempt does nothing.
     */
    public Runnable resetFlagRunnable = new Runnable( )
    {
        @Override
        public void run()
        {
            cardPaymentEnabled=true;
        }
    };
    public boolean inElaborazione = false;
    public boolean primoAccesso = true;
    public Dialog dialogAttivo=null;
    public boolean stampaInCorso = false;
    public RicevutaListener stampaListener = new RicevutaListener(null);

    public onOneClick ricevutaClickListener = new onOneClick() {
        @Override
        public void onOneClick(View v) {
            // When startWeighing() returns true, the click does nothing more.
            if (startWeighing()) return;
            try {
                // A state of 0 continues. A state of 1 shows error 2, and any other non-zero state
                // shows error 3.
                int stato = checkPagamentoState();
                if (stato != 0) {
                    showPaymentError(stato != 1 ? 3 : 2);
                    return;
                }
                if (!verificaTotale()) {
                    showPaymentError(1);
                    return;
                }
                scontrinoTemp = null;
                buonoDaStampare = false;
                Converti.longToRelativeDouble(Converti.doubleToAbsoluteInteger(StaticState.ScontrinoCorrente.getImporto(), 2)
                        - Converti.doubleToAbsoluteInteger(StaticState.ScontrinoCorrente.getImporto(false), 2), 2);
                double pagato = sumPagamenti(-1);
                double importoDaPagare;
                // With allowOverpay, the amount due comes from the analytic receipt instead of the
                // current receipt.
                if (allowOverpay) {
                    importoDaPagare = analyticScontrino.getImportoClienteAnalitica();
                } else {
                    importoDaPagare = StaticState.ScontrinoCorrente.getImportoCliente();
                }
                // Exact double comparison. The focused field is rewritten only when the summed
                // payments equal the amount due to the cent and are above zero.
                if (pagato > 0 && pagato == importoDaPagare) {
                    TextView textInFocus = getTextInFocus();
                    textInFocus.setText(readFieldText(getTextInFocus().getId()));
                }
                Pagamento pagamento = buildPagamento(importoDaPagare);
                // An incoherent payment stops here. Card clicks are also locked for
                // reenableDelayMs, the same as after a completed attempt.
                if (!pagamento.isPagamentoValido()) {
                    Custom_Toast.makeText(getApplicationContext(), R.string.importo_non_coerente_con_il_totale, 2000).show();
                    cardPaymentEnabled = false;
                    handler.postDelayed(resetFlagRunnable, reenableDelayMs);
                    return;
                }
                // The receipt is updated only when overpay is off or the bill is split. The
                // analytic receipt takes precedence when it exists.
                if (!allowOverpay || isRomana) {
                    aggiornaScontrino(scontrinoAnalitica == null ? StaticState.ScontrinoCorrente : scontrinoAnalitica);
                }
                applyPagamenti(scontrinoAnalitica == null ? StaticState.ScontrinoCorrente : scontrinoAnalitica);
                if (isRomana) {
                    scontrinoDiviso = (Scontrino) StaticState.ScontrinoCorrente.clone();
                    // LinkedList.clone() is shallow, so scontrinoDiviso shares its RigaScontrino
                    // objects with StaticState.ScontrinoCorrente, and the price changes below show
                    // up in the current receipt's rows too.
                    scontrinoDiviso.Righe = (LinkedList<RigaScontrino>) StaticState.ScontrinoCorrente.Righe.clone();
                    // each part of the split bill gets its share of the prices
                    for (RigaScontrino riga : scontrinoDiviso.Righe) {
                        // Separator rows and Monopoli rows keep their full price. Any other row is
                        // divided, e.g. a price of 30.00 with divisionCount 3 becomes 10.00.
                        if (!riga.IsSeparatore() && !riga.IsArticoloMonopoli()) {
                            riga.setPrezzo(riga.getPrezzo() / divisionCount);
                            riga.setPrezzoScontato(riga.getPrezzoScontato() / divisionCount);
                        }
                    }
                    StaticState.ScontrinoCorrente.getImporto();
                    if (divisionCount > 0) {
                        Scontrino copia = (Scontrino) StaticState.ScontrinoCorrente.clone();
                        throw null;
                    }
                    PrintManager.getInstance(PagamentiActivity.this);
                    DatiStampante stampante = new DatiStampante();
                    ImpostazioniFields impostazioni = StaticState.Impostazioni;
                    stampante.ip = impostazioni.Indirizzo_Ecr;
                    stampante.porta = impostazioni.Porta_Ecr;
                    throw null;
                }
                if (pagamento.isPagamentoValido()) {
                    // A positive voucher value marks the voucher for printing. It is printed only
                    // if buonoScontoEnable is also set.
                    if (pagamento.getValoreBuonoDaStamapare() > 0) {
                        preparaBuono(pagamento);
                        pagamento.getValoreBuonoDaStamapare();
                        buonoDaStampare = true;
                    }
                    StaticState.ScontrinoCorrente.pagamento = pagamento;
                    DbManager manager = new DbManager();
                    // The next receipt progressive is read before the manager is closed. The
                    // document type is fixed to a fiscal receipt in the same step.
                    StaticState.ScontrinoCorrente.setProgressivoScontrino(manager.GetNextProgrRicevuta());
                    progressivoKey = "ProgrRic";
                    StaticState.ScontrinoCorrente.setDocumento(Scontrino.TipoDocumento.ricevuta_fiscale);
                    manager.close();
                    DatiStampante stampante = new DatiStampante();
                    ImpostazioniFields impostazioni = StaticState.Impostazioni;
                    stampante.ip = impostazioni.Indirizzo_Ecr;
                    stampante.porta = impostazioni.Porta_Ecr;
                    // With allowOverpay, the analytic receipt is rebuilt and printed. Otherwise
                    // scontrinoAnalitica is cleared, so later code falls back to
                    // StaticState.ScontrinoCorrente.
                    if (allowOverpay) {
                        buildAnalyticScontrino();
                        stampante.scontrino = scontrinoAnalitica;
                    } else {
                        scontrinoAnalitica = null;
                        stampante.scontrino = StaticState.ScontrinoCorrente;
                    }
                    // A receipt with no rows prints nothing, but the progressive number and
                    // document type have already been set above.
                    if (stampante.scontrino.Righe.size() < 1) {
                        return;
                    }
                    HelperOperatori operatori = new HelperOperatori(PagamentiActivity.this);
                    ImpostazioniFields impostazioniComande = StaticState.Impostazioni;
                    // Order tickets are involved only when both settings are on and the operator
                    // may print them without a prompt. Otherwise the receipt is printed directly
                    // below.
                    if (impostazioniComande.StampaComandaTakeW && impostazioniComande.AbilitaStampaComande
                            && operatori.controllaSeOperatorePuoNoPopUp(HelperOperatori.settoreVerifica.Comande)) {
                        // With spooling enabled, the receipt goes straight to the printer. Without
                        // it, the order tickets are printed first, and the receipt is started from
                        // the printer callback.
                        if (StaticState.spool_abilitato) {
                            if (StaticState.ScontrinoCorrente != null) {
                                RicevutaListener listener = new RicevutaListener(stampante);
                                PrintManager printManager = PrintManager.getInstance(PagamentiActivity.this);
                                DatiStampante stampanteRicevuta = new DatiStampante();
                                ImpostazioniFields impostazioniRicevuta = StaticState.Impostazioni;
                                stampanteRicevuta.ip = impostazioniRicevuta.Indirizzo_Ecr;
                                stampanteRicevuta.porta = impostazioniRicevuta.Porta_Ecr;
                                if (allowOverpay) {
                                    buildAnalyticScontrino();
                                    stampanteRicevuta.scontrino = scontrinoAnalitica;
                                } else {
                                    stampanteRicevuta.scontrino = StaticState.ScontrinoCorrente;
                                }
                                // The discount voucher is started one second after the receipt
                                // job. The sleep blocks the thread running this click handler.
                                if (buonoDaStampare && StaticState.Impostazioni.buonoScontoEnable) {
                                    double valoreBuono = StaticState.ScontrinoCorrente.pagamento.getValoreBuonoDaStamapare();
                                    printManager.stampaRicevuta(stampanteRicevuta, listener);
                                    try {
                                        Thread.sleep(1000L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    stampaBuonoSconto(valoreBuono);
                                } else if (allowOverpay) {
                                    // With allowOverpay, the receipt is printed on the analytic
                                    // receipt using the waiting variant. The other paths use the
                                    // non-waiting stampaRicevuta.
                                    printManager.stampaRicevutaAndWait(stampanteRicevuta, listener);
                                } else {
                                    printManager.stampaRicevuta(stampanteRicevuta, listener);
                                }
                            }
                        } else {
                            PrintManager.getInstance(PagamentiActivity.this).StampaComandeLento(stampante, new StampanteListener() {
                                @Override
                                public void riceviMessaggio(StampanteListener.RispostaStampante risposta) {
                                    // No message and no receipt are produced when NonSegnalare is
                                    // set or the activity is closing.
                                    if (!NonSegnalare && !PagamentiActivity.this.isFinishing()) {
                                        // Toasts and the receipt print are run on the UI thread,
                                        // whatever thread the printer callback arrives on.
                                        PagamentiActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                switch (risposta) {
                                                    case NO_CONNECTION:
                                                    case NO_CONNECTION_NOTFISCALPRINTER: {
                                                        Context context = PagamentiActivity.this.getApplicationContext();
                                                        PrinterMessageUtils.showResponse(risposta, context, 2000);
                                                    }
                                                    // falls through: the receipt is printed anyway
                                                    case SUCCESS:
                                                    case NIENTE_DA_STAMPARE: {
                                                        Scontrino corrente = StaticState.ScontrinoCorrente;
                                                        if (corrente != null) {
                                                            // The order-ticket progressive numbers are saved
                                                            // before the receipt is printed. This happens for
                                                            // connection errors too, because of the
                                                            // fall-through.
                                                            corrente.salvaAvanzamentoProgressiviComande();
                                                            PrintManager printManager = PrintManager.getInstance(PagamentiActivity.this);
                                                            DatiStampante stampanteRicevuta = new DatiStampante();
                                                            ImpostazioniFields impostazioniRicevuta = StaticState.Impostazioni;
                                                            stampanteRicevuta.ip = impostazioniRicevuta.Indirizzo_Ecr;
                                                            stampanteRicevuta.porta = impostazioniRicevuta.Porta_Ecr;
                                                            if (allowOverpay) {
                                                                buildAnalyticScontrino();
                                                                stampanteRicevuta.scontrino = scontrinoAnalitica;
                                                            } else {
                                                                stampanteRicevuta.scontrino = StaticState.ScontrinoCorrente;
                                                            }
                                                            if (buonoDaStampare && StaticState.Impostazioni.buonoScontoEnable) {
                                                                double valoreBuono = StaticState.ScontrinoCorrente.pagamento.getValoreBuonoDaStamapare();
                                                                // This branch reports to the shared stampaListener,
                                                                // while the spooled branch above uses a listener
                                                                // built around stampante.
                                                                printManager.stampaRicevuta(stampanteRicevuta, stampaListener);
                                                                try {
                                                                    Thread.sleep(1000L);
                                                                } catch (InterruptedException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                stampaBuonoSconto(valoreBuono);
                                                            } else if (allowOverpay) {
                                                                printManager.stampaRicevutaAndWait(stampanteRicevuta, stampaListener);
                                                            } else {
                                                                printManager.stampaRicevuta(stampanteRicevuta, stampaListener);
                                                            }
                                                        }
                                                        break;
                                                    }
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void stampaToast(String message) {
                                }
                            });
                        }
                    } else {
                        if (buonoDaStampare && StaticState.Impostazioni.buonoScontoEnable) {
                            PrintManager printManager = PrintManager.getInstance(PagamentiActivity.this);
                            double valoreBuono = StaticState.ScontrinoCorrente.pagamento.getValoreBuonoDaStamapare();
                            printManager.stampaRicevuta(stampante, stampaListener);
                            // An interruption here is not caught locally. It reaches the outer
                            // catch, which only logs it.
                            Thread.sleep(1000L);
                            stampaBuonoSconto(valoreBuono);
                        } else {
                            PrintManager.getInstance(PagamentiActivity.this).stampaRicevuta(stampante, stampaListener);
                        }
                    }
                } else {
                    Custom_Toast.makeText(getApplicationContext(), R.string.importo_non_coerente_con_il_totale, 2000).show();
                }
            } catch (Exception e) {
                Log.e("PosA", "", e);
                clLogger.saveLogcatToFile();
            }
        }
    };

    public onOneClick fatturaListener = new onOneClick() {
        @Override
        public void onOneClick(View v) {
            if (startWeighing()) return;
            // Empty or zero payment fields are cleared before the checks below read them.
            clearZeroAmounts(PagamentiActivity.this);

            // For a client with IDSubIva 0, all rows must pass checkSottoIve before an invoice can
            // be issued.
            if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.getCliente() != null) {
                if (StaticState.ScontrinoCorrente.getCliente().IDSubIva == 0) {
                    if (!StaticState.ScontrinoCorrente.checkSottoIve()) {
                        Custom_Toast.makeText(PagamentiActivity.this, R.string.error_subive_miste, 6000).show();
                        return;
                    }
                }
            }

            // A client without iva_data cannot be invoiced for a receipt that contains
            // ventilazione.
            if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.getCliente() != null) {
                if (StaticState.ScontrinoCorrente.getCliente().iva_data == null) {
                    if (StaticState.ScontrinoCorrente.ventilazionePresente()) {
                        Custom_Toast.makeText(PagamentiActivity.this, R.string.error_fatt_ventilazione, 6000).show();
                        return;
                    }
                }
            }

            if (cardPaymentEnabled) {

                // A pending dematerialized-ticket flag is cleared before invoicing, whichever path
                // follows.
                if (Scontrino.checkIfDematerializedTicketTemp()) {
                    Scontrino.setDematerializedTicketTemp(false, getApplicationContext(), true);
                }

                // The POS path needs POS enabled, amount exchange enabled, and a positive card or
                // debit amount. Otherwise the invoice is issued directly.
                if (StaticState.Impostazioni.Enable_POS && (PriceParser.parseAmount((EditText) findViewById(R.id.text_pagamenti_cc)) > 0 || PriceParser.parseAmount((EditText) findViewById(R.id.text_pagamenti_debit)) > 0)
                        && StaticState.Impostazioni.PosConnectorEnableScambioImporto) {

                    String importo;
                    importo = readFieldText(R.id.text_pagamenti_cc);

                    // A split bill is accepted on the POS invoice path only when divisionCount is
                    // exactly 1.
                    if (isRomana &&  divisionCount!=1 ) {
                        Custom_Toast.makeText(getApplicationContext(), R.string.PAGAMENTO_NON_VALIDO, 2000).show();
                        return;
                    }

                    // Parked meal vouchers block the POS invoice path. A null list counts as none.
                    List<BuoniPasto> buoniPastoList = StaticState.ScontrinoCorrente.parcheggio_buoni;
                    if (buoniPastoList != null) {
                        if (buoniPastoList.size() > 0) {
                            Custom_Toast.makeText(getApplicationContext(), R.string.PAGAMENTO_NON_VALIDO, 2000).show();
                            return;
                        }
                    }

                    if (StaticState.ScontrinoCorrente.hasMonopoliRows()) {
                        Custom_Toast.makeText(getApplicationContext(), R.string.PAGAMENTO_NON_VALIDO, 2000).show();
                        return;
                    }

                    Cliente cliente = StaticState.ScontrinoCorrente.getCliente();

                    if (cliente == null) {
                        CustomDialogs.createDialog1Bt(PagamentiActivity.this, getResources().getString(R.string.Attenzione),
                                getResources().getString(R.string.Nessun_Cliente), getResources().getString(R.string.OK), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                });
                        return;
                    }

                    // The client needs a VAT number or a fiscal code, plus a company name,
                    // province and CAP.
                    if ((cliente.PartitaIVA.isEmpty() && cliente.CodiceFiscale.isEmpty())
                            || cliente.RagioneSociale.isEmpty() || cliente.Provincia.isEmpty() || cliente.CAP.isEmpty()) {
                        CustomDialogs.createDialog1Bt(PagamentiActivity.this, getResources().getString(R.string.Attenzione),
                                getResources().getString(R.string.DatiMancanti_Cliente), getResources().getString(R.string.OK), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                });
                        return;
                    }

                    double amount = Converti.doubleFromLocaleString(importo);

                    // The amount is scaled to an integer with two decimals before it is sent to
                    // the POS terminal, e.g. 12.50 becomes 1250. Zero launches nothing.
                    long amountLong = Converti.doubleToAbsoluteInteger(amount, 2);

                    if (importo.length() > 0 && amountLong != 0L) {

                        // Print mode 1 is used for the invoice. Confirm uses mode 0.
                        posPaymentUtils.setPrintMode(1);
                        posPaymentUtils.launchPayment(amountLong,new PosPaymentUtils.OnLaunchPayment() {
                            @Override
                            public void onLaunchPaymentListener(PosPayment inputPos) {
                                try {
                                    // The POS result comes back to this activity with request code
                                    // 2012.
                                    initialized = true;
                                    Intent intent = new Intent(getBaseContext(), PosPaymentActivity.class);
                                    intent.putExtra("payment_extra_input", inputPos);
                                    startActivityForResult(intent, 2012);
                                } catch (ActivityNotFoundException e) {
                                    Log.e("PosA", "Pos Payment Activity not found !!!", e);
                                }
                            }
                        },StaticState.ScontrinoCorrente);
                    }

                } else {
                    emettiFattura(PagamentiActivity.this);
                }
                // The gate closes only when this point is reached. The validation branches above
                // return early, so after a rejected check the user can tap again at once.
                cardPaymentEnabled = false;
                handler.postDelayed(resetFlagRunnable, reenableDelayMs);
            }
        }
    };

    public onOneClick confermaListener = new onOneClick() {
        @Override
        public void onOneClick(View v) {
            if(startWeighing()) return;
            clearZeroAmounts(PagamentiActivity.this);
            // For a return or a cancellation with a non-conforming RA (the cancellation case also
            // needs a gift item), no amount may be entered as non-collected.
            if ( (StaticState.ScontrinoCorrente!=null && StaticState.ScontrinoCorrente.isDocumentoReso() && StaticState.ScontrinoCorrente.isRANonConforme()) || ( (StaticState.ScontrinoCorrente!=null && StaticState.ScontrinoCorrente.isDocumentoAnnullo() && StaticState.ScontrinoCorrente.isRANonConforme() && StaticState.ScontrinoCorrente.omaggioPresente()) ) ){
                if( Converti.stringToDouble((((EditText)findViewById(R.id.text_pagamenti_noincasso)).getText().toString())) > 0){
                    Custom_Toast.makeText(PagamentiActivity.this, getResources().getString(R.string.err_payment_type_no_poss),6000).show();
                    return;
                }
            }

            // A receipt with a client and a gift item cannot use the non-collected payment either.
            if(StaticState.ScontrinoCorrente !=null && StaticState.ScontrinoCorrente.getCliente() != null && StaticState.ScontrinoCorrente.omaggioPresente()) {
                if (Converti.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_noincasso)).getText().toString())) > 0) {
                    Custom_Toast.makeText(PagamentiActivity.this, getResources().getString(R.string.err_payment_type_no_poss),6000).show();
                    return;
                }
            }

            if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.getCliente() != null) {
                if (StaticState.ScontrinoCorrente.getCliente().iva_data == null) {
                    if (StaticState.ScontrinoCorrente.ventilazionePresente()) {
                        if( Converti.stringToDouble((((EditText)findViewById(R.id.text_pagamenti_noincasso)).getText().toString())) > 0){
                            Custom_Toast.makeText(PagamentiActivity.this, R.string.error_fatt_ventilazione, 6000).show();
                            return;
                        }
                    }
                }
            }

            // When DisableAcreditoIfClientNull is set and there is no client, any text at all in
            // the non-collected field blocks the confirmation, even zero.
            if (StaticState.ScontrinoCorrente!=null && StaticState.Impostazioni.DisableAcreditoIfClientNull) {
                if(StaticState.ScontrinoCorrente.getCliente() == null){
                    if(!InputChecks.textEquals((EditText) findViewById(R.id.text_pagamenti_noincasso),"")) {
                        Custom_Toast.makeText(PagamentiActivity.this, getResources().getString(R.string.Err_Credito_Disable), 6000).show();
                        return;
                    }
                }
            }

            double noIncasso = Converti.stringToDouble((((EditText)findViewById(R.id.text_pagamenti_noincasso)).getText().toString()));
            double importoDaPagare = !allowOverpay ? StaticState.ScontrinoCorrente.getImportoCliente() :  analyticScontrino.getImportoClienteAnalitica();

            String noIncasoString = ((EditText)findViewById(R.id.text_pagamenti_noincasso)).getText().toString();

            if (!noIncasoString.equals("") && noIncasso > 0){
                // Without a client, and with corrispettivi version above 6, a receipt that mixes
                // goods and services cannot be paid as non-collected.
                if(StaticState.ScontrinoCorrente.getCliente() == null && StaticState.getVersioneCorrispettivi() > 6
                        && StaticState.getScontrinoNumBeni(StaticState.ScontrinoCorrente) > 0 
                        && StaticState.getScontrinoNumServizi(StaticState.ScontrinoCorrente) > 0) {

                    Toast.makeText(PagamentiActivity.this, PagamentiActivity.this.getString(R.string.error_goods_services), Toast.LENGTH_LONG).show();
                    return;
                }

                if( StaticState.ScontrinoCorrente.getCliente() != null ) {
                    // With a client, the non-collected amount must cover the whole amount due
                    // exactly. For example, 50.00 due with 30.00 non-collected is rejected. The
                    // check is exact double equality, with no tolerance.
                    if ((importoDaPagare - noIncasso) != 0) {
                        Custom_Toast.makeText(PagamentiActivity.this, PagamentiActivity.this.getString(R.string.error_invoice_no_pay), 6000).show();
                        return;
                    }
                }

            }

            // These buttons are disabled here and are not re-enabled anywhere in this handler.
            if (isRomana && StaticState.Impostazioni.StampaComandaTakeW){
                ((Button)findViewById(R.id.pagamenti_DxSide_Diretto)).setEnabled(false);
                ((Button)findViewById(R.id.pagamenti_DxSide_Analitica)).setEnabled(false);
            }
            if (cardPaymentEnabled) {

                // On confirm, only the card field starts a POS payment. The debit field is not
                // checked on this path.
                if (StaticState.Impostazioni.Enable_POS && PriceParser.parseAmount((EditText) findViewById(R.id.text_pagamenti_cc)) > 0) {
                    String importo = readFieldText(R.id.text_pagamenti_cc);
                    ((EditText) findViewById(R.id.text_pagamenti_cc)).setText(importo);
                    // The card payment type is highlighted before the terminal is launched.
                    contatoreD = selectedIndex;
                    setColorImagePayment(contatoreD);
                    double amountD = Converti.doubleFromLocaleString(importo);
                    long amountLong = Converti.doubleToAbsoluteInteger(amountD, 2);

                    if (importo.length() > 0 && amountLong != 0L) {

                        posPaymentUtils.setPrintMode(0);

                        posPaymentUtils.launchPayment(amountLong, new PosPaymentUtils.OnLaunchPayment() {
                            @Override
                            public void onLaunchPaymentListener(PosPayment inputPos) {
                                try {
                                    initialized = true;
                                    Intent intent = new Intent(getBaseContext(), PosPaymentActivity.class);
                                    intent.putExtra("payment_extra_input", inputPos);
                                    startActivityForResult(intent, 2012);
                                } catch (ActivityNotFoundException e) {
                                    Log.e("PosA", "Pos Payment Activity not found !!!", e);
                                }
                            }
                        }, StaticState.ScontrinoCorrente);
                    }
                }

                else if (StaticState.ScontrinoCorrente != null && StaticState.Impostazioni.dematerialized_ticket && !alternateChannel) {
                    enabledFlag = false;
                    isPaymentBlocked = false;

                    // The dematerialized-ticket dialog is offered only below 500 rows. Larger
                    // receipts get a yes/no dialog instead.
                    if (StaticState.ScontrinoCorrente.Righe.size() < 500) {
                        DematerializedTicketDialog dialog = new DematerializedTicketDialog(PagamentiActivity.this, new DematerializedTicketListener(this));
                        if (StaticState.ScontrinoCorrente.getCliente() != null) {
                            dialog.setCliente(StaticState.ScontrinoCorrente.getCliente());
                        }
                        dialog.show();

                    } else {
                        CustomDialogs.createDialog2Bt(PagamentiActivity.this, R.string.Attenzione, R.string.dema_ticket_size_error, R.string.SI, R.string.NO, new SiButtonListener(this, 3), new NoButtonListener(2));
                    }
                } else {
                    // On the alternate channel, any pending dematerialized-ticket flag is cleared
                    // before the payment is concluded.
                    if (alternateChannel) {
                        if (Scontrino.checkIfDematerializedTicketTemp()) {
                            Scontrino.setDematerializedTicketTemp(false, PagamentiActivity.this.getApplicationContext(), true);
                        }
                    }

                    concludiPagamento(PagamentiActivity.this);
                }

                // Reached after the POS launch, the dematerialized-ticket dialog, or
                // concludiPagamento, so all three paths get the same one-second click lock.
                cardPaymentEnabled = false;
                handler.postDelayed(resetFlagRunnable, reenableDelayMs);
            }
        }
    };

    public boolean initialized = false;
    public boolean risultatoGestito = false;
    public Runnable uiRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    };
    public Pagamento pagamentoCorrente = null;

    public PagamentiActivity() {
        new Handler();
        new LinkedList<RigaScontrino>();
    }

}
