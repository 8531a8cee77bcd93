/*
 * Runs the till's payment screen. It reads the amounts typed into seven per-method fields, checks
 * them against StaticState.ScontrinoCorrente, builds a Pagamento and prints a scontrino, fattura,
 * ricevuta or non-fiscal preconto. A bill is paid directly, in equal shares (isRomana) or
 * analytically: rows move from rows into analyticScontrino, and each share prints from
 * analyticReceipt, the copy made by buildCopyScontrino. A confirm passes getPaymentStatus and
 * isPaymentWithinTotal, then createPagamento, then an optional terminal, cash machine or fidelity
 * step, then doPreOperationScambioImporto and printPagamento or stampaFatturaPagamento. Printer
 * listeners end in listenerStampa, which stores the document and calls cancelPayment to reset or
 * close the screen.
 */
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import unnamed.DMonitorTicketSender;
import unnamed.RomanaSplitTask;
import android.view.inputmethod.InputMethodManager;
import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.dao.PosaLicenceInfo;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.dao.Tavolo;
import com.custom.android.app2pay.App2Pay;
import com.custom.android.app2pay.dao.Cb2ResponseKUS;
import com.custom.android.display.DisplayInterface;
import com.custom.posa.dao.Articoli;
import unnamed.FormatHelper;
import unnamed.StringAppender;
import biz.dalvavio.posconnector.emv.EmvOperationResult;
import java.util.concurrent.Callable;
import android.view.KeyEvent;
import com.custom.posa.spool.PrintManagerSpool;
import java.text.DecimalFormatSymbols;
import unnamed.PaymentFieldHelper;
import android.util.Pair;
import android.widget.ImageView;
import co.belvino.api.model.Card;
import co.belvino.api.model.CardType;
import co.belvino.api.model.FundingSource;
import co.belvino.os.model.Payment;
import com.custom.PosExternal.PoSP17Response;
import com.custom.android.app2pay.dao.customPay.CPayServiceRes;
import com.custom.android.app2pay.dao.customPay.Result;
import com.custom.android.app2pay.dao.pax.PaxResponse;
import com.custom.posa.payments.dao.POS_CONNECTOR_PRN_TYPE_ENUM;
import com.custom.printing.dao.CPayPrint;
import com.google.gson.Gson;
import unnamed.ScambioCancelCallback;
import unnamed.ScambioDialogCallback;
import unnamed.ScambioErrorCallback;
import android.os.Bundle;
import biz.dalvavio.posconnector.annotations.EmvMakeReversalCompleted;
import biz.dalvavio.posconnector.emv.EmvMakeReversalResult;
import com.custom.posa.dao.StoricoConti;
import com.custom.posa.payments.Payments;
import com.custom.posa.payments.dao.PosConnectorUIResponse;
import java.util.ArrayList;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import androidx.appcompat.content.res.AppCompatResources;
import com.custom.posa.utils.Costanti;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import biz.dalvavio.posconnector.annotations.EmvMakePaymentCompleted;
import biz.dalvavio.posconnector.emv.EmvCardType;
import biz.dalvavio.posconnector.emv.EmvMakePaymentResult;
import biz.dalvavio.posconnector.emv.EmvTransactionResultCode;
import java.util.HashMap;
import java.util.Map;
import unnamed.DematerializedTicketCallback;
import unnamed.TextViewUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.HeaderViewListAdapter;
import com.custom.android.app2pay.CPayResponseActivity;
import com.custom.android.dematerialized.DematerializedTicketHelper;
import unnamed.PrinterConnectionAlert;

/**
 * The activity is handed as `this` to many helper classes (listeners, dialogs, tasks) and keeps
 * its state in public fields. Several flags, above all allowOverpay, isRomana and
 * alternateChannel, decide which receipt every later method reads: the current one or the share
 * copy. They also decide which document type is printed, so the order in which they are set
 * matters.
 */
public class PagamentiActivity extends CudroidActivity {

    /**
     * Selects how the bill is paid. CASH pays the whole receipt at once. GOING_DUTHC splits it
     * into divisionCount equal shares. ANALITIC_DIVISION lets the operator pick the rows of each
     * share by hand. The discount and surcharge methods (addAbbuono, addSconto and the others)
     * treat a null paymentType like CASH and add nothing in GOING_DUTHC.
     */
    public enum PaymentTypeEnum {
        CASH,
        GOING_DUTHC,
        ANALITIC_DIVISION
    }

    /**
     * Stays null until a mode button or applyRomanaDivision sets it. resetToCash and the direct
     * button set it back to CASH, and resetTicketMonitor reads it to decide what the customer
     * monitor receives.
     */
    public PaymentTypeEnum paymentType;
    /**
     * Created by startRomanaSplit and applyRomanaDivision for the current equal split, and set to
     * null by the direct button. ricevutaClickListener and stampaResocontoEMonopoli read its
     * 1-based getIndexRomana to know which share is next, and listenerStampa advances it after
     * each stored share.
     */
    public RomanaPayment romanaPayment;
    /**
     * Template for the ricevute of an equal split: a clone of the current receipt that carries the
     * payment, the document type and the first progressive. It is deep-cloned once for each share
     * printed.
     */
    public Scontrino scontrinoDiviso;
    /**
     * Built by concludiPagamento when part of the amount is paid with the fidelity card. Its
     * FidelityResultHandler receives the same values that gestisciPagamentoContanti would have
     * received.
     */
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
    public EditText currentEdit;
    public Scontrino scontrinoTemp;
    public Button buttonRicevuta;
    public Button buttonFattura;
    public Button buttonConferma;

    /**
     * When true, the confirm button prints a non-fiscal preconto instead of a fiscal scontrino. A
     * long press on the confirm button toggles it, and turning it on needs the EstrattoConto
     * operator right. createPagamento copies it into Pagamento.setNonFiscale, and the print calls
     * pass document type 1 instead of 0.
     */
    public boolean alternateChannel = false;
    /**
     * When it is set before printPagamento, the scontrino is issued as scontrino_dematerializzato
     * and the flag is cleared straight after. confermaListener resets it before opening the
     * dematerialized ticket dialog, and PrintErrorListener clears it after a failed print.
     */
    public boolean enabledFlag = false;
    /**
     * While true, cancelPayment returns at once and listenerStampa does not call it, so the screen
     * stays open after printing. PrintErrorListener then shows the QR code dialog for the stored
     * document (showQrCode).
     */
    public boolean isPaymentBlocked = false;
    public DocumentRemoteServer.DbRows_StoricoConti storicoConti = null;
    /**
     * Copies, made with getClonedFrom, of the rows in rows, shown by the direct list detailList.
     * resetDetailRows, syncDetailRows and startWeighing rebuild them, so quantity changes made in
     * the split lists do not show in the direct list until the next rebuild.
     */
    public LinkedList<RigaScontrino> detailRows = new LinkedList<RigaScontrino>();
    public LinkedList<RigaScontrino> selectedRows = new LinkedList<RigaScontrino>();
    /**
     * Rows picked for the share being paid in a split. They are the same RigaScontrino objects as
     * in rows and in the current receipt, not copies. Changing QtaConsumata or QtaDaConsumare here
     * therefore changes the receipt rows as well, and buildCopyScontrino even rewrites their Qta.
     */
    public Scontrino analyticScontrino = new Scontrino();

    /**
     * Holds a share total. updateTotal sums the picked rows. In an equal split with no share yet,
     * refreshPaymentTotal and updateTotalDisplay set it to the receipt total divided by
     * divisionCount: 100.00 among 3 gives 33.33. showReceipt prices the fixed-menu row with it.
     */
    public double totalAmount=0;
    public boolean isRomana=false;
    /**
     * Number of people in an equal split, 0 in the other modes. addArticolo with allPerRow divides
     * quantities by it. The checkbox dialog ignores a count of 1 or less, and the invoice paths
     * accept an equal split only when the count is 1.
     */
    public int divisionCount=0;
    /**
     * showPaymentMode uses this as the mode number of the equal-split layout. It is tested after 0
     * and before analyticCount.
     */
    public int idContanti=1;
    public int idCarta=2;
    /**
     * These codes are compared with contatoreD by getTextInFocus to pick the field the keypad
     * writes to. selectedCount (1) is debit, selectedIndex (2) card, buoniPastoFocusIndex (4)
     * vouchers, codicePagamentoFidelity (6) fidelity and codicePagamentoCpay (7) cpay. 0 is cash
     * and colorIndex (-1) is the input field. Any value not listed, such as
     * codicePagamentoNoIncasso (3) or defaultPayId (5), ends in the no-incasso field.
     */
    public int selectedCount = 1;
    public int selectedIndex = 2;
    public int codicePagamentoNoIncasso =3;
    public int buoniPastoFocusIndex =4;
    public int defaultPayId = 5;
    public int codicePagamentoFidelity =6;
    public int colorIndex=-1;
    public int codicePagamentoCpay =7;
    /**
     * Focus code of the keypad. Its start value of -1 equals colorIndex, so the keypad first
     * writes to editTextInput. assegnaPagamentoA, satisPay and the card path of confermaListener
     * change it.
     */
    public int contatoreD=-1;

    /**
     * True in both split modes. Totals are then read from analyticScontrino instead of the current
     * receipt, isPaymentWithinTotal accepts any sum, the printed document is analyticReceipt, and
     * the "AndWait" print calls are used.
     */
    public boolean allowOverpay = false;

    /**
     * When set, PrintErrorListener prints the terminal receipt held in posConnectorAction once the
     * document has printed successfully, and then clears the flag.
     */
    public boolean flagM=false, posReceiptPending=false;
    public PosConnectorAction posConnectorAction;
    /**
     * Request code passed by otherPaymens when it starts OtherPaymentsActivity.
     */
    public int requestCode = 1013;

    public PosPaymentUtils posPaymentUtils;

    public static final int ZERO_VALUE = 0;

    /**
     * Milliseconds for which the confirm, invoice and ricevuta actions stay locked after a click,
     * counted by a delayed post of resetFlagRunnable on handler.
     */
    public int reenableDelayMs=1000;

    // blocks repeated clicks until resetFlagRunnable runs
    public boolean cardPaymentEnabled=true;

    /**
     * Created as a field, so it posts to the looper of the thread that builds the activity. The
     * payment buttons use it only to post resetFlagRunnable.
     */
    public Handler handler= new Handler();
    /**
     * Unlocks the payment buttons. The same instance is stored in paymentHelper and
     * reenableRunnable too, so the delayed posts in concludiPagamento and
     * doPreOperationScambioImporto and the removeCallbacks in its catch block all refer to this
     * one runnable.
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
    /**
     * Shared listener for most print jobs. It is built with a null printer, so on success
     * listenerStampa(null, false) stores the document without printing the orders a second time.
     * The method listenerStampa has the same name as this field: the field is the listener, the
     * method does the storing.
     */
    public PrintErrorListener listenerStampa = new PrintErrorListener(null);

    /**
     * Issues a ricevuta fiscale. It checks the amounts, builds the Pagamento and applies the
     * client discount and VAT. It then prints either one ricevuta per unpaid share of an equal
     * split, or one ricevuta for the direct or analytic payment, with the orders printed first
     * when order printing is on.
     */
    public onOneClick ricevutaClickListener = new onOneClick() {
        @Override
        public void onOneClick(View v) {
            // startWeighing opens a dialog for every row that still needs weighing and returns
            // true. The click is then dropped and has to be repeated after weighing.
            if (startWeighing()) return;
            try {
                // getPaymentStatus 1 (earlier methods already cover the total while a later one is
                // also filled) is shown as message 2, too much paid. Status 2 (method not allowed
                // with monopoly rows) is shown as message 3, payment type not possible.
                int stato = getPaymentStatus();
                if (stato != 0) {
                    mostraErroreImporto(stato != 1 ? 3 : 2);
                    return;
                }
                // Refuses a no-incasso amount that, together with the other fields, is above the
                // receipt total. In split modes allowOverpay makes the check pass.
                if (!isPaymentWithinTotal()) {
                    mostraErroreImporto(1);
                    return;
                }
                scontrinoTemp = null;
                buonoStampato = false;
                Converti.longToRelativeDouble(Converti.doubleToAbsoluteInteger(StaticState.ScontrinoCorrente.getImporto(), 2)
                        - Converti.doubleToAbsoluteInteger(StaticState.ScontrinoCorrente.getImporto(false), 2), 2);
                // Remaining amount with no field skipped. When it equals the full amount nothing
                // has been typed, so the field in focus receives the whole amount. For example, a
                // 12.50 bill with every field empty puts 12,50 into the focused field before the
                // Pagamento is built.
                double pagato = getRemainingAmount(-1);
                double importoDaPagare;
                if (allowOverpay) {
                    importoDaPagare = analyticScontrino.getImportoClienteAnalitica();
                } else {
                    importoDaPagare = StaticState.ScontrinoCorrente.getImportoCliente();
                }
                if (pagato > 0 && pagato == importoDaPagare) {
                    TextView textInFocus = getTextInFocus();
                    textInFocus.setText(getRemainingText(getTextInFocus().getId()));
                }
                // createPagamento reads every field again, so the amount just filled in is
                // included.
                Pagamento pagamento = createPagamento(importoDaPagare);
                // An invalid Pagamento locks the buttons for reenableDelayMs, so a quick second
                // tap does not send the same payment again.
                if (!pagamento.isPagamentoValido()) {
                    Custom_Toast.makeText(getApplicationContext(), R.string.importo_non_coerente_con_il_totale, Custom_Toast.LENGTH_SHORT).show();
                    cardPaymentEnabled = false;
                    handler.postDelayed(resetFlagRunnable, reenableDelayMs);
                    return;
                }
                // applyClientDiscount runs once per receipt because ScontoClienteInserito guards
                // it. In an analytic split the discount is left to buildCopyScontrino, which
                // applies it to the share copy.
                if (!allowOverpay || isRomana) {
                    applyClientDiscount(analyticReceipt == null ? StaticState.ScontrinoCorrente : analyticReceipt);
                }
                // Moves every ordinary row to the client's VAT rate when the client has VAT data.
                // It must run before the document is cloned or printed, so that the printed rows
                // carry the new rate.
                applyClientIva(analyticReceipt == null ? StaticState.ScontrinoCorrente : analyticReceipt);
                // For an equal split the ricevute are printed here and the method returns. The
                // code after this block handles the single document.
                if (isRomana) {
                    scontrinoDiviso = (Scontrino) StaticState.ScontrinoCorrente.clone();
                    // Every part is a ricevuta paid as entered, numbered from the next receipt
                    // progressive on (each part the next number).
                    scontrinoDiviso.pagamento = pagamento;
                    scontrinoDiviso.setDocumento(Scontrino.TipoDocumento.ricevuta_fiscale);
                    // Each DbManager is closed right after the next ricevuta number is read.
                    // nomeProgressivo tells listenerStampa which counter to save once a document
                    // has printed.
                    DbManager manager = new DbManager();
                    scontrinoDiviso.setProgressivoScontrino(manager.GetNextProgrRicevuta());
                    nomeProgressivo = "ProgrRic";
                    manager.close();
                    PrintManager printManager = PrintManager.getInstance(PagamentiActivity.this);
                    // One ricevuta per person, each printed before the next one starts; each
                    // printed part is stored as a share of the split bill (RomanaPartListener).
                    // Part i takes the rows and the amount due of share i of the screen's split
                    // (RomanaPayment), so it comes to that share, the last one to what is left,
                    // and the parts to the bill; the rows print the share's quantity, as in
                    // buildCopyScontrino. Only the shares still unpaid are printed, from the
                    // split's current one (a share paid before is not printed or stored again).
                    int first = romanaPayment.getIndexRomana() - 1;
                    // With divisionCount 4 and getIndexRomana() 2, first is 1, so parts 1, 2 and 3
                    // are printed and numbered N, N+1 and N+2, where N is the number read above.
                    for (int i = first; i < divisionCount; i++) {
                        // The share and the template are both deep-cloned, so setting Qta and the
                        // amount due on one part changes neither the split held by romanaPayment
                        // nor the other parts.
                        Scontrino quota = (Scontrino) Scontrino.deepClone(romanaPayment.getArr_clone().get(i));
                        Scontrino copia = (Scontrino) Scontrino.deepClone(scontrinoDiviso);
                        copia.Righe = quota.Righe;
                        for (RigaScontrino riga : copia.Righe) {
                            // The part prints the quantity this share consumed, not the full row
                            // quantity.
                            riga.Qta = riga.QtaConsumata;
                        }
                        copia.pagamento.setDaPagare(quota.getImportoClienteAnalitica());
                        copia.setProgressivoScontrino(scontrinoDiviso.getProgressivoScontrino() + i - first);
                        DatiStampante stampante = new DatiStampante();
                        ImpostazioniFields impostazioni = StaticState.Impostazioni;
                        stampante.ip = impostazioni.Indirizzo_Ecr;
                        stampante.porta = impostazioni.Porta_Ecr;
                        stampante.scontrino = copia;
                        // Each part gets its own RomanaPartListener. On success it makes that part
                        // analyticReceipt before listenerStampa stores it, so the parts are stored
                        // one by one as their prints finish.
                        printManager.stampaRicevutaMultipla(stampante, new RomanaPartListener(stampante));
                    }
                    return;
                }
                if (pagamento.isPagamentoValido()) {
                    // A Pagamento that leaves a voucher value gets a compensated voucher line
                    // added to the receipt. buonoStampato then makes the print steps below follow
                    // the receipt with creaBuonoSconto.
                    if (pagamento.getValoreBuonoDaStamapare() > 0) {
                        addVoucherLine(pagamento);
                        pagamento.getValoreBuonoDaStamapare();
                        buonoStampato = true;
                    }
                    StaticState.ScontrinoCorrente.pagamento = pagamento;
                    DbManager manager = new DbManager();
                    StaticState.ScontrinoCorrente.setProgressivoScontrino(manager.GetNextProgrRicevuta());
                    nomeProgressivo = "ProgrRic";
                    StaticState.ScontrinoCorrente.setDocumento(Scontrino.TipoDocumento.ricevuta_fiscale);
                    manager.close();
                    DatiStampante stampante = new DatiStampante();
                    ImpostazioniFields impostazioni = StaticState.Impostazioni;
                    stampante.ip = impostazioni.Indirizzo_Ecr;
                    stampante.porta = impostazioni.Porta_Ecr;
                    // With allowOverpay, the analytic receipt is rebuilt and printed. Otherwise
                    // analyticReceipt is cleared, so later code falls back to
                    // StaticState.ScontrinoCorrente.
                    if (allowOverpay) {
                        // buildCopyScontrino sets each picked row's Qta to its consumed quantity,
                        // and the resulting copy is the share that gets printed.
                        buildCopyScontrino();
                        stampante.scontrino = analyticReceipt;
                    } else {
                        analyticReceipt = null;
                        stampante.scontrino = StaticState.ScontrinoCorrente;
                    }
                    // A document with no rows is not printed and no listener runs, so the screen
                    // stays as it is and no progressive is saved.
                    if (stampante.scontrino.Righe.size() < 1) {
                        return;
                    }
                    HelperOperatori operatori = new HelperOperatori(PagamentiActivity.this);
                    ImpostazioniFields impostazioniComande = StaticState.Impostazioni;
                    // The orders are printed together with the receipt only when take-away order
                    // printing and order printing are both on and the operator holds the orders
                    // right without a popup.
                    if (impostazioniComande.StampaComandaTakeW && impostazioniComande.AbilitaStampaComande
                            && operatori.controllaSeOperatorePuoNoPopUp(HelperOperatori.settoreVerifica.Comande)) {
                        // With the spooler the receipt is queued at once, and a listener built
                        // around stampante lets listenerStampa print the orders directly after
                        // success. Without the spooler, StampaComandeLento prints the orders first
                        // and the receipt follows in its callback.
                        if (StaticState.spool_abilitato) {
                            if (StaticState.ScontrinoCorrente != null) {
                                PrintErrorListener listener = new PrintErrorListener(stampante);
                                PrintManager printManager = PrintManager.getInstance(PagamentiActivity.this);
                                DatiStampante stampanteRicevuta = new DatiStampante();
                                ImpostazioniFields impostazioniRicevuta = StaticState.Impostazioni;
                                stampanteRicevuta.ip = impostazioniRicevuta.Indirizzo_Ecr;
                                stampanteRicevuta.porta = impostazioniRicevuta.Porta_Ecr;
                                if (allowOverpay) {
                                    buildCopyScontrino();
                                    stampanteRicevuta.scontrino = analyticReceipt;
                                } else {
                                    stampanteRicevuta.scontrino = StaticState.ScontrinoCorrente;
                                }
                                // With a voucher to print, the receipt job is sent, the thread
                                // waits one second, and creaBuonoSconto then sends the voucher.
                                // The voucher value is read before the receipt job is sent.
                                if (buonoStampato && StaticState.Impostazioni.buonoScontoEnable) {
                                    double valoreBuono = StaticState.ScontrinoCorrente.pagamento.getValoreBuonoDaStamapare();
                                    printManager.stampaRicevuta(stampanteRicevuta, listener);
                                    try {
                                        Thread.sleep(1000L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    creaBuonoSconto(valoreBuono);
                                } else if (allowOverpay) {
                                    // In a split the "AndWait" variant is used for the share copy.
                                    // Otherwise the plain call prints the current receipt.
                                    printManager.stampaRicevutaAndWait(stampanteRicevuta, listener);
                                } else {
                                    printManager.stampaRicevuta(stampanteRicevuta, listener);
                                }
                            }
                        } else {
                            // The receipt is printed from the order callback on the UI thread, and
                            // only when the orders succeeded, had nothing to print, or found no
                            // printer.
                            PrintManager.getInstance(PagamentiActivity.this).StampaComandeLento(stampante, new StampanteListener() {
                                @Override
                                public void riceviMessaggio(StampanteListener.RispostaStampante risposta) {
                                    // NonSegnalare comes from the superclass. When it is set, or
                                    // when the activity is closing, the answer is dropped and no
                                    // receipt follows.
                                    if (!NonSegnalare && !PagamentiActivity.this.isFinishing()) {
                                        PagamentiActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                switch (risposta) {
                                                    case NO_CONNECTION:
                                                    case NO_CONNECTION_NOTFISCALPRINTER: {
                                                        Context context = PagamentiActivity.this.getApplicationContext();
                                                        PrinterMessageUtils.showPrinterResponse(risposta, context, 2000);
                                                    }
                                                    // falls through: the receipt is printed anyway
                                                    case SUCCESS:
                                                    case NIENTE_DA_STAMPARE: {
                                                        Scontrino corrente = StaticState.ScontrinoCorrente;
                                                        if (corrente != null) {
                                                            // The order counters are saved before the receipt is
                                                            // sent.
                                                            corrente.salvaAvanzamentoProgressiviComande();
                                                            PrintManager printManager = PrintManager.getInstance(PagamentiActivity.this);
                                                            DatiStampante stampanteRicevuta = new DatiStampante();
                                                            ImpostazioniFields impostazioniRicevuta = StaticState.Impostazioni;
                                                            stampanteRicevuta.ip = impostazioniRicevuta.Indirizzo_Ecr;
                                                            stampanteRicevuta.porta = impostazioniRicevuta.Porta_Ecr;
                                                            if (allowOverpay) {
                                                                buildCopyScontrino();
                                                                stampanteRicevuta.scontrino = analyticReceipt;
                                                            } else {
                                                                stampanteRicevuta.scontrino = StaticState.ScontrinoCorrente;
                                                            }
                                                            if (buonoStampato && StaticState.Impostazioni.buonoScontoEnable) {
                                                                double valoreBuono = StaticState.ScontrinoCorrente.pagamento.getValoreBuonoDaStamapare();
                                                                // This branch reports to the shared listenerStampa,
                                                                // while the spooled branch above uses a listener
                                                                // built around stampante.
                                                                printManager.stampaRicevuta(stampanteRicevuta, listenerStampa);
                                                                try {
                                                                    Thread.sleep(1000L);
                                                                } catch (InterruptedException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                creaBuonoSconto(valoreBuono);
                                                            } else if (allowOverpay) {
                                                                printManager.stampaRicevutaAndWait(stampanteRicevuta, listenerStampa);
                                                            } else {
                                                                printManager.stampaRicevuta(stampanteRicevuta, listenerStampa);
                                                            }
                                                        }
                                                        break;
                                                    }
                                                    // Any other printer answer ends here without
                                                    // printing the receipt.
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
                        // Without order printing the receipt goes straight to the printer with
                        // listenerStampa. An InterruptedException from Thread.sleep is caught by
                        // the outer handler, which only logs it.
                        if (buonoStampato && StaticState.Impostazioni.buonoScontoEnable) {
                            PrintManager printManager = PrintManager.getInstance(PagamentiActivity.this);
                            double valoreBuono = StaticState.ScontrinoCorrente.pagamento.getValoreBuonoDaStamapare();
                            printManager.stampaRicevuta(stampante, listenerStampa);
                            Thread.sleep(1000L);
                            creaBuonoSconto(valoreBuono);
                        } else {
                            PrintManager.getInstance(PagamentiActivity.this).stampaRicevuta(stampante, listenerStampa);
                        }
                    }
                } else {
                    Custom_Toast.makeText(getApplicationContext(), R.string.importo_non_coerente_con_il_totale, Custom_Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("PosA", "", e);
                clLogger.saveLogcatToFile();
            }
        }
    };

    /**
     * Issues an invoice. After the client and VAT checks it either sends the card or debit amount
     * to the payment terminal, or calls validatePayment at once. The terminal is used in print
     * mode 1, so its answer leads back to validatePayment.
     */
    public onOneClick fatturaListener = new onOneClick() {
        @Override
        public void onOneClick(View v) {
            if (startWeighing()) return;
            // Fields left at "0,00" are made empty, so the later empty-text checks treat them as
            // unused.
            clearZeroAmounts(PagamentiActivity.this);

            if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.getCliente() != null) {
                // A client with IDSubIva 0 needs checkSottoIve to pass; otherwise a receipt with
                // mixed VAT sub-rates is refused.
                if (StaticState.ScontrinoCorrente.getCliente().IDSubIva == 0) {
                    if (!StaticState.ScontrinoCorrente.checkSottoIve()) {
                        Custom_Toast.makeText(PagamentiActivity.this, R.string.error_subive_miste, Custom_Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }

            if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.getCliente() != null) {
                // A client without VAT data of its own cannot be invoiced for a receipt that holds
                // ventilation rows.
                if (StaticState.ScontrinoCorrente.getCliente().iva_data == null) {
                    if (StaticState.ScontrinoCorrente.ventilazionePresente()) {
                        Custom_Toast.makeText(PagamentiActivity.this, R.string.error_fatt_ventilazione, Custom_Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }

            // While the lock from the previous click is active nothing happens, and the lock is
            // not renewed.
            if (cardPaymentEnabled) {

                if (Scontrino.checkIfDematerializedTicketTemp()) {
                    // A dematerialized ticket chosen earlier is cancelled, because an invoice is
                    // printed instead.
                    Scontrino.setDematerializedTicketTemp(false, getApplicationContext(), true);
                }

                // The terminal is used only when POS payments and amount exchange are both enabled
                // and the card or debit field holds more than zero.
                if (StaticState.Impostazioni.Enable_POS && (PriceParser.parse((EditText) findViewById(R.id.text_pagamenti_cc)) > 0 || PriceParser.parse((EditText) findViewById(R.id.text_pagamenti_debit)) > 0)
                        && StaticState.Impostazioni.PosConnectorEnableScambioImporto) {

                    String importo;
                    // The amount sent is the total minus every other field: a 50.00 bill with
                    // 20,00 in cash sends 30.00, whatever the card field holds.
                    importo = getRemainingText(R.id.text_pagamenti_cc);

                    // An equal split of more than one share, parked meal vouchers and monopoly
                    // rows all block card payment of an invoice.
                    if (isRomana &&  divisionCount!=1 ) {
                        Custom_Toast.makeText(getApplicationContext(), R.string.PAGAMENTO_NON_VALIDO, Custom_Toast.LENGTH_SHORT).show();
                        return;
                    }

                    List<BuoniPasto> buoniPastoList = StaticState.ScontrinoCorrente.parcheggio_buoni;
                    if (buoniPastoList != null) {
                        if (buoniPastoList.size() > 0) {
                            Custom_Toast.makeText(getApplicationContext(), R.string.PAGAMENTO_NON_VALIDO, Custom_Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    if (StaticState.ScontrinoCorrente.hasMonopoliRows()) {
                        Custom_Toast.makeText(getApplicationContext(), R.string.PAGAMENTO_NON_VALIDO, Custom_Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Cliente cliente = StaticState.ScontrinoCorrente.getCliente();

                    // The client checks are done here as well, because the terminal is charged
                    // before validatePayment runs its own checks.
                    if (cliente == null) {
                        CustomDialogs.createDialog1Bt(PagamentiActivity.this, getResources().getString(R.string.Attenzione),
                                getResources().getString(R.string.Nessun_Cliente), getResources().getString(R.string.OK), new CustomDialogs.OnClickButtonPopup() {
                                    @Override
                                    public void onClickBtPopup(View view, Dialog popup) {
                                        popup.dismiss();
                                    }
                                });
                        return;
                    }

                    // The client needs a VAT number or a tax code, plus company name, province and
                    // postal code. The fields are read without null checks.
                    if ((cliente.PartitaIVA.isEmpty() && cliente.CodiceFiscale.isEmpty())
                            || cliente.RagioneSociale.isEmpty() || cliente.Provincia.isEmpty() || cliente.CAP.isEmpty()) {
                        CustomDialogs.createDialog1Bt(PagamentiActivity.this, getResources().getString(R.string.Attenzione),
                                getResources().getString(R.string.DatiMancanti_Cliente), getResources().getString(R.string.OK), new CustomDialogs.OnClickButtonPopup() {
                                    @Override
                                    public void onClickBtPopup(View view, Dialog popup) {
                                        popup.dismiss();
                                    }
                                });
                        return;
                    }

                    // The terminal works in cents: "30,00" gives 3000. An empty or zero amount
                    // skips the terminal, but the buttons are still locked below.
                    double amount = Converti.doubleFromLocaleString(importo);

                    long amountLong = Converti.doubleToAbsoluteInteger(amount, 2);

                    if (importo.length() > 0 && amountLong != 0L) {

                        // Print mode 1 makes onActivityResult call validatePayment when the
                        // terminal answers; mode 0 calls concludiPagamento instead.
                        posPaymentUtils.setPrintMode(1);
                        posPaymentUtils.launchPayment(amountLong,new PosPaymentUtils.OnLaunchPayment() {
                            @Override
                            public void onLaunchPaymentListener(PosPayment inputPos) {
                                try {
                                    // initialized is read by onResume when the terminal screen
                                    // closes, and makes it reuse the existing share copy instead
                                    // of rebuilding it.
                                    initialized = true;
                                    Intent intent = new Intent(getBaseContext(), PosPaymentActivity.class);
                                    intent.putExtra("payment_extra_input", inputPos);
                                    // Request code 2012 has no branch of its own in
                                    // onActivityResult. The answer reaches
                                    // posPaymentUtils.onResult, which is called for almost every
                                    // result.
                                    startActivityForResult(intent, 2012);
                                } catch (ActivityNotFoundException e) {
                                    Log.e("PosA", "Pos Payment Activity not found !!!", e);
                                }
                            }
                        },StaticState.ScontrinoCorrente);
                    }

                } else {
                    // Without the terminal, the invoice is validated and printed straight away.
                    validatePayment(PagamentiActivity.this);
                }
                // Locks the buttons for reenableDelayMs after every click that got this far,
                // terminal path included.
                cardPaymentEnabled = false;
                handler.postDelayed(resetFlagRunnable, reenableDelayMs);
            }
        }
    };

    /**
     * Issues the fiscal scontrino, or the preconto when alternateChannel is set. It checks the
     * no-incasso rules, then sends the card amount to the terminal, opens the dematerialized
     * ticket dialog, or calls concludiPagamento directly.
     */
    public onOneClick confermaListener = new onOneClick() {
        @Override
        public void onOneClick(View v) {
            if(startWeighing()) return;
            clearZeroAmounts(PagamentiActivity.this);
            // A return or a cancellation with a non-conforming RA, and a cancellation with gift
            // rows, may not be closed as no-incasso.
            if ( (StaticState.ScontrinoCorrente!=null && StaticState.ScontrinoCorrente.isDocumentoReso() && StaticState.ScontrinoCorrente.isRANonConforme()) || ( (StaticState.ScontrinoCorrente!=null && StaticState.ScontrinoCorrente.isDocumentoAnnullo() && StaticState.ScontrinoCorrente.isRANonConforme() && StaticState.ScontrinoCorrente.omaggioPresente()) ) ){
                if( Converti.stringToDouble((((EditText)findViewById(R.id.text_pagamenti_noincasso)).getText().toString())) > 0){
                    Custom_Toast.makeText(PagamentiActivity.this, getResources().getString(R.string.err_payment_type_no_poss),Custom_Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // A receipt with a client and gift rows also refuses no-incasso.
            if(StaticState.ScontrinoCorrente !=null && StaticState.ScontrinoCorrente.getCliente() != null && StaticState.ScontrinoCorrente.omaggioPresente()) {
                if (Converti.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_noincasso)).getText().toString())) > 0) {
                    Custom_Toast.makeText(PagamentiActivity.this, getResources().getString(R.string.err_payment_type_no_poss),Custom_Toast.LENGTH_LONG).show();
                    return;
                }
            }

            if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.getCliente() != null) {
                // Ventilation rows with a client that has no VAT data refuse no-incasso, as in
                // fatturaListener.
                if (StaticState.ScontrinoCorrente.getCliente().iva_data == null) {
                    if (StaticState.ScontrinoCorrente.ventilazionePresente()) {
                        if( Converti.stringToDouble((((EditText)findViewById(R.id.text_pagamenti_noincasso)).getText().toString())) > 0){
                            Custom_Toast.makeText(PagamentiActivity.this, R.string.error_fatt_ventilazione, Custom_Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
            }

            // With DisableAcreditoIfClientNull and no client, any no-incasso text still present
            // after clearZeroAmounts is refused.
            if (StaticState.ScontrinoCorrente!=null && StaticState.Impostazioni.DisableAcreditoIfClientNull) {
                if(StaticState.ScontrinoCorrente.getCliente() == null){
                    if(!InputChecks.textEquals((EditText) findViewById(R.id.text_pagamenti_noincasso),"")) {
                        Custom_Toast.makeText(PagamentiActivity.this, getResources().getString(R.string.Err_Credito_Disable), Custom_Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }

            double noIncasso = Converti.stringToDouble((((EditText)findViewById(R.id.text_pagamenti_noincasso)).getText().toString()));
            // The amount due is the receipt's in direct mode and the share's in a split.
            double importoDaPagare = !allowOverpay ? StaticState.ScontrinoCorrente.getImportoCliente() :  analyticScontrino.getImportoClienteAnalitica();

            String noIncasoString = ((EditText)findViewById(R.id.text_pagamenti_noincasso)).getText().toString();

            if (!noIncasoString.equals("") && noIncasso > 0){
                // Without a client and with a corrispettivi version above 6, a no-incasso receipt
                // may not hold both goods and services rows.
                if(StaticState.ScontrinoCorrente.getCliente() == null && StaticState.getVersioneCorrispettivi() > 6
                        && StaticState.getScontrinoNumBeni(StaticState.ScontrinoCorrente) > 0 
                        && StaticState.getScontrinoNumServizi(StaticState.ScontrinoCorrente) > 0) {

                    Toast.makeText(PagamentiActivity.this, PagamentiActivity.this.getString(R.string.error_goods_services), Toast.LENGTH_LONG).show();
                    return;
                }

                if( StaticState.ScontrinoCorrente.getCliente() != null ) {
                    // With a client, the no-incasso amount must cover the whole amount due
                    // exactly. For example, 40.00 due and 30,00 of no-incasso differ by 10 and are
                    // refused.
                    if ((importoDaPagare - noIncasso) != 0) {
                        Custom_Toast.makeText(PagamentiActivity.this, PagamentiActivity.this.getString(R.string.error_invoice_no_pay), Custom_Toast.LENGTH_LONG).show();
                        return;
                    }
                }

            }

            // In an equal split with take-away orders, the mode buttons are disabled and stay
            // disabled; onBackPressed also refuses in that state.
            if (isRomana && StaticState.Impostazioni.StampaComandaTakeW){
                ((Button)findViewById(R.id.pagamenti_DxSide_Diretto)).setEnabled(false);
                ((Button)findViewById(R.id.pagamenti_DxSide_Analitica)).setEnabled(false);
            }
            if (cardPaymentEnabled) {

                // Here only the card field starts the terminal. Its text is replaced by the
                // remaining amount computed without it.
                if (StaticState.Impostazioni.Enable_POS && PriceParser.parse((EditText) findViewById(R.id.text_pagamenti_cc)) > 0) {
                    String importo = getRemainingText(R.id.text_pagamenti_cc);
                    ((EditText) findViewById(R.id.text_pagamenti_cc)).setText(importo);
                    // Puts the card field in focus so that the keypad writes there.
                    contatoreD = selectedIndex;
                    setColorImagePayment(contatoreD);
                    double amountD = Converti.doubleFromLocaleString(importo);
                    long amountLong = Converti.doubleToAbsoluteInteger(amountD, 2);

                    if (importo.length() > 0 && amountLong != 0L) {

                        // Print mode 0: when the terminal answers, onActivityResult calls
                        // concludiPagamento.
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
                    // The dematerialized ticket dialog replaces the direct print only for fiscal
                    // receipts, never when alternateChannel is set. Both flags are cleared before
                    // the dialog, so an earlier choice does not carry over; printPagamento reads
                    // enabledFlag and cancelPayment reads isPaymentBlocked.
                    enabledFlag = false;
                    isPaymentBlocked = false;

                    // Receipts of 500 rows or more get a yes/no dialog instead of the ticket
                    // dialog.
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
                    if (alternateChannel) {
                        // In non-fiscal mode a pending dematerialized ticket choice is cancelled
                        // before the receipt is closed.
                        if (Scontrino.checkIfDematerializedTicketTemp()) {
                            Scontrino.setDematerializedTicketTemp(false, PagamentiActivity.this.getApplicationContext(), true);
                        }
                    }

                    concludiPagamento(PagamentiActivity.this);
                }

                // Locks the buttons after every click that got past the checks, terminal path
                // included.
                cardPaymentEnabled = false;
                handler.postDelayed(resetFlagRunnable, reenableDelayMs);
            }
        }
    };

    /**
     * Set just before starting the terminal or the app2Payment activity. onResume passes it to
     * refreshPaymentTotal and then clears it.
     */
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

    /**
     * rows must exist before onCreate fills it from the receipt.
     */
    public PagamentiActivity() {
        new Handler();
        rows = new LinkedList<RigaScontrino>();
    }

    public CheckBox checkBoxPrint;

    /**
     * Upper list of a split: the receipt rows not yet fully assigned to a share. They are the same
     * objects as in StaticState.ScontrinoCorrente.Righe. addArticolo removes a row once its
     * QtaDaConsumare reaches zero, and rmArticolo adds it back.
     */
    public LinkedList<RigaScontrino> rows;

    public ListView articleListView;

    /**
     * Lower list, showing analyticScontrino.Righe. onCreate adds a footer to it, so its adapter is
     * wrapped and must be reached through getDetailsAdapter.
     */
    public ListView detailsList;

    public int rowCount;

    /**
     * Cleared by concludiPagamento before each new payment.
     */
    public Scontrino scontrinoBase;

    /**
     * In an equal split the orders are printed with the first stored share only. resetSplitState
     * clears the flag for a new split.
     */
    public boolean comandeStampate;

    /**
     * Set when a cpay or terminal exchange starts, and cleared by clearZeroAmounts. After a failed
     * print, PrintErrorListener reports the non-fiscal result to app2Payment only while this is
     * set.
     */
    public boolean confirmed;

    /** Set when the fidelity card read at payment put its customer on the receipt. */
    public boolean customerFromCard;

    /**
     * Answer of spreadDiscounts; the analytic button switches to the split only on true.
     */
    public interface OnSpalmaScontiResponse {
        void onResponse(boolean z);
    }

    /**
     * Puts every article row (IdArticolo above 0) back into the upper list with its full quantity
     * unconsumed, rebuilds the direct copies and empties the share. Unlike onCreate, it leaves out
     * rows with IdArticolo 0, such as discount rows.
     */
    public static void resetSplitRows(PagamentiActivity pagamentiActivity) {
        pagamentiActivity.rows.clear();
        for (RigaScontrino rigaScontrino : StaticState.ScontrinoCorrente.Righe) {
            if (rigaScontrino.IdArticolo > 0) {
                rigaScontrino.QtaDaConsumare = rigaScontrino.Qta;
                rigaScontrino.QtaConsumata = 0.0;
                pagamentiActivity.rows.add(rigaScontrino);
            }
        }
        // detailList and articleListView hold plain adapters; the lower list goes through
        // getDetailsAdapter because of its footer.
        pagamentiActivity.resetDetailRows();
        ((PagamentiAdapter) pagamentiActivity.detailList.getAdapter()).notifyDataSetChanged();
        ((PagamentiAdapter) pagamentiActivity.articleListView.getAdapter()).notifyDataSetChanged();
        pagamentiActivity.getDetailsAdapter().notifyDataSetChanged();
        pagamentiActivity.analyticScontrino.Righe.clear();
    }

    /**
     * Returns to direct payment: sets CASH, restores the direct layout and the checkbox caption,
     * hides the split lists and the per-head panel, and re-enables the mode buttons and the
     * checkbox.
     */
    public static void resetToCash(PagamentiActivity pagamentiActivity) {
        pagamentiActivity.paymentType = PaymentTypeEnum.CASH;
        pagamentiActivity.showPaymentMode(0);
        pagamentiActivity.allowOverpay = false;
        pagamentiActivity.isRomana = false;
        pagamentiActivity.updateTotalDisplay();
        pagamentiActivity.checkBoxPrint.setText(R.string.dividi_conto);
        pagamentiActivity.findViewById(R.id.pagamenti_list_art).setVisibility(View.GONE);
        pagamentiActivity.findViewById(R.id.pagamenti_list_art_sel).setVisibility(View.GONE);
        ((LinearLayout) pagamentiActivity.findViewById(R.id.kp_romana_pay)).setVisibility(View.GONE);
        pagamentiActivity.setActionsEnabled(true);
    }

    /**
     * Starts an equal split from the popup. It marks the split as romana, clears the previous
     * shares and builds a new RomanaPayment whose RomanaSplitTask runs on a thread of its own.
     * Unlike applyRomanaDivision, it does not set paymentType or allowOverpay, and it closes the
     * popup.
     */
    public static void startRomanaSplit(PagamentiActivity pagamentiActivity, Dialog dialog) {
        pagamentiActivity.isRomana = true;
        pagamentiActivity.checkBoxPrint.setText(pagamentiActivity.getResources().getString(R.string.dividi_conto) + ": " + pagamentiActivity.divisionCount + pagamentiActivity.getResources().getString(R.string.conti_uguali));
        pagamentiActivity.updateTotalDisplay();
        pagamentiActivity.resetSplitState();
        ((LinearLayout) pagamentiActivity.findViewById(R.id.kp_romana_pay)).setVisibility(View.VISIBLE);
        pagamentiActivity.detailsList.setVisibility(View.GONE);
        pagamentiActivity.rows.clear();
        pagamentiActivity.romanaPayment = new RomanaPayment(StaticState.ScontrinoCorrente, pagamentiActivity.analyticScontrino, pagamentiActivity.getDetailsAdapter(), pagamentiActivity.divisionCount, new PaymentTaskListener(pagamentiActivity), pagamentiActivity);
        // The split is computed on a new thread while the popup is closed.
        new Thread(new RomanaSplitTask(pagamentiActivity)).start();
        dialog.dismiss();
    }

    /**
     * Starts a new equal split: the shares handed out before are dropped, and the orders may be
     * printed again for the new split (see listenerStampa).
     */
    public final void resetSplitState() {
        // analyticReceipt is cleared so that the next total refresh builds the copy from the new
        // shares.
        analyticScontrino.Righe.clear();
        analyticReceipt = null;
        comandeStampate = false;
    }

    /**
     * Equal split chosen from the "dividi conto" checkbox (isRomana and divisionCount are already
     * set): the same mode as the going-dutch button and the same split as startRomanaSplit, with no
     * popup to close.
     */
    public final void applyRomanaDivision() {
        // An equal split needs allowOverpay, so that totals come from analyticScontrino and the
        // share prints from analyticReceipt.
        paymentType = PaymentTypeEnum.GOING_DUTHC;
        allowOverpay = true;
        resetSplitState();
        ((LinearLayout) findViewById(R.id.kp_romana_pay)).setVisibility(View.VISIBLE);
        detailsList.setVisibility(View.GONE);
        // rows is emptied because rows are not picked by hand in an equal split; addArticolo and
        // rmArticolo return at once while isRomana is set.
        rows.clear();
        romanaPayment = new RomanaPayment(StaticState.ScontrinoCorrente, analyticScontrino, getDetailsAdapter(), divisionCount, new PaymentTaskListener(this), this);
        new Thread(new RomanaSplitTask(this)).start();
    }

    /**
     * Analytic split from the start: every payable row is back in the upper list with its full
     * quantity and the share below is empty. Shares are paid and printed from the analytic copy.
     */
    public final void showAnalyticRows() {
        paymentType = PaymentTypeEnum.ANALITIC_DIVISION;
        allowOverpay = true;
        resetSplitRows(this);
    }

    /**
     * Enables or disables the Direct and Analytic mode buttons (confermaListener disables them
     * during a romana with order printing) and the "dividi conto" checkbox.
     */
    public final void setActionsEnabled(boolean enabled) {
        // buttonDirect and analyticPayButton are the Direct and Analytic buttons found in
        // onCreate.
        buttonDirect.setEnabled(enabled);
        analyticPayButton.setEnabled(enabled);
        checkBoxPrint.setEnabled(enabled);
    }

    /**
     * Going-dutch layout: the "dividi conto" checkbox, the other way into a split, is locked while
     * the split runs. resetToCash unlocks it through setActionsEnabled.
     */
    public final void setRomanaLayout(boolean romana) {
        checkBoxPrint.setEnabled(!romana);
    }

    /**
     * Runs when the split task ends: rebuilds the copy of the share handed out, shows its amount and
     * sends it to the customer display.
     */
    public final void refreshAfterPaymentTask() {
        // Passing false forces buildCopyScontrino, so the copy reflects the current shares.
        refreshPaymentTotal(false);
    }

    /**
     * Works for any TextView, including the EditText fields.
     */
    public final String readViewText(int id) {
        return ((TextView) findViewById(id)).getText().toString();
    }

    /**
     * Shows the direct-payment row list (pagamenti_list_art_diretto) or hides it while the bill is
     * split.
     */
    public final void setDirectView(boolean direct) {
        detailList.setVisibility(direct ? View.VISIBLE : View.GONE);
    }

    /**
     * Spreads subtotal and row discounts over the rows before an analytic split. When any discount
     * or surcharge row exists, a two-button dialog asks first, and its listeners receive the
     * callback. Otherwise the discounts are spread at once and the callback receives true.
     */
    public static void spreadDiscounts(PagamentiActivity pagamentiActivity, OnSpalmaScontiResponse onSpalmaScontiResponse) {
        boolean z = false;
        pagamentiActivity.getClass();
        // Ask for confirmation only when the receipt holds discount or surcharge rows
        if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.Righe != null && StaticState.ScontrinoCorrente.Righe.size() > 0) {
            for (int i = 0; i < StaticState.ScontrinoCorrente.Righe.size(); i++) {
                if (StaticState.ScontrinoCorrente.Righe.get(i).IsMaggiorazioneSubtotale() || StaticState.ScontrinoCorrente.Righe.get(i).IsScontoSubtotale() || StaticState.ScontrinoCorrente.Righe.get(i).IsSconto() || StaticState.ScontrinoCorrente.Righe.get(i).IsMaggiorazione()) {
                    z = true;
                    break;
                }
            }
        }
        if (z) {
            CustomDialogs.createDialog2Bt(pagamentiActivity, pagamentiActivity.getResources().getString(R.string.Attenzione), pagamentiActivity.getResources().getString(R.string.confermaSpalmaSconti), pagamentiActivity.getResources().getString(R.string.OK), pagamentiActivity.getResources().getString(R.string.Annulla), new SpalmaScontiOkListener(onSpalmaScontiResponse), new SpalmaScontiAnnullaListener(pagamentiActivity, onSpalmaScontiResponse));
        } else {
            StaticState.ScontrinoCorrente.spalmaSconti();
            onSpalmaScontiResponse.onResponse(true);
        }
    }

    /**
     * Rewrites the field as an amount with two decimals and the locale's separator. With
     * VirgolaAutomatica and no separator typed, the digits are cents: "1250" becomes 12.50 and
     * shows "12,50" under an Italian locale. "12,5" becomes "12,50". Text that does not parse is
     * left unchanged.
     */
    public static void formatAmountField(PagamentiActivity pagamentiActivity, EditText editText) {
        pagamentiActivity.getClass();
        NumberFormat numberFormatInstance = NumberFormat.getInstance();
        String str = numberFormatInstance instanceof DecimalFormat ? "" + ((DecimalFormat) numberFormatInstance).getDecimalFormatSymbols().getDecimalSeparator() : "";
        String string = editText.getText().toString();
        if (string.length() > 0) {
            try {
                // Without a separator and with automatic comma, the digits are read as cents
                editText.setText(String.format("%.2f", Double.valueOf(Converti.arrotonda((string.contains(".") || string.contains(",") || !StaticState.Impostazioni.VirgolaAutomatica) ? Converti.parseDouble(string.replace(str, ".")) : Converti.parseDouble(string.replace(str, ".")) / 100.0d))).replace(".", str));
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Does nothing when z is true. Otherwise an empty field shows a grey "0,00", a positive amount
     * turns orange, and zero turns grey.
     */
    public static void updateFieldColor(PagamentiActivity pagamentiActivity, boolean z, int i) {
        if (z) {
            return;
        }
        String string = ((EditText) pagamentiActivity.findViewById(i)).getText().toString();
        if (string.equals("")) {
            ((EditText) pagamentiActivity.findViewById(i)).setText("0,00");
            ((EditText) pagamentiActivity.findViewById(i)).setTextColor(pagamentiActivity.getResources().getColor(R.color.kp_dgrey));
        } else if (Converti.parseDouble(string.replace(',', '.')) > 0.0) {
            ((EditText) pagamentiActivity.findViewById(i)).setTextColor(pagamentiActivity.getResources().getColor(R.color.kp_orange));
        } else {
            ((EditText) pagamentiActivity.findViewById(i)).setTextColor(pagamentiActivity.getResources().getColor(R.color.kp_dgrey));
        }
    }

    /**
     * Turns each payment field that holds exactly "0,00" into an empty field, so that checks such
     * as InputChecks.textEquals(..., "") and isFieldEmpty treat it as unused. It also clears
     * confirmed.
     */
    public static void clearZeroAmounts(PagamentiActivity pagamentiActivity) {
        if (InputChecks.textEquals((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_debit), "0,00")) {
            ((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_debit)).setText("");
        }
        if (InputChecks.textEquals((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_cc), "0,00")) {
            ((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_cc)).setText("");
        }
        if (InputChecks.textEquals((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_contanti), "0,00")) {
            ((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_contanti)).setText("");
        }
        if (InputChecks.textEquals((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_buonipasto), "0,00")) {
            ((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_buonipasto)).setText("");
        }
        if (InputChecks.textEquals((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_noincasso), "0,00")) {
            ((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_noincasso)).setText("");
        }
        if (InputChecks.textEquals((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_fidelity), "0,00")) {
            ((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_fidelity)).setText("");
        }
        if (InputChecks.textEquals((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_cpay), "0,00")) {
            ((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_cpay)).setText("");
        }
        pagamentiActivity.confirmed = false;
    }

    /**
     * Enables or disables the four discount and surcharge buttons together.
     */
    public static void setDiscountButtonsEnabled(PagamentiActivity pagamentiActivity, boolean z) {
        ((RelativeLayout) pagamentiActivity.findViewById(R.id.kp_add_abbuono)).setEnabled(z);
        ((RelativeLayout) pagamentiActivity.findViewById(R.id.kp_add_sconto)).setEnabled(z);
        ((RelativeLayout) pagamentiActivity.findViewById(R.id.kp_add_magg)).setEnabled(z);
        ((RelativeLayout) pagamentiActivity.findViewById(R.id.kp_add_maggperc)).setEnabled(z);
    }

    /**
     * Checks that the current receipt can be invoiced, then calls confermaPagamento. Each refusal
     * shows a message and returns. An exception inside the checks is logged, and confermaPagamento
     * is still called afterwards.
     */
    public static void validatePayment(PagamentiActivity pagamentiActivity) {
        pagamentiActivity.getClass();
        try {
            // Only an equal split with a single share can be invoiced.
            if (pagamentiActivity.isRomana) {
                if (pagamentiActivity.divisionCount != 1) {
                    Custom_Toast.makeText(pagamentiActivity.getApplicationContext(), R.string.DOCUM_NON_VALIDO, Custom_Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            List<BuoniPasto> list = StaticState.ScontrinoCorrente.parcheggio_buoni;
            if (list != null && list.size() > 0) {
                Custom_Toast.makeText(pagamentiActivity.getApplicationContext(), R.string.PAGAMENTO_NON_VALIDO, Custom_Toast.LENGTH_SHORT).show();
                return;
            }
            if (StaticState.ScontrinoCorrente.hasMonopoliRows()) {
                Custom_Toast.makeText(pagamentiActivity.getApplicationContext(), R.string.PAGAMENTO_NON_VALIDO, Custom_Toast.LENGTH_SHORT).show();
                return;
            }
            // With a lottery code set, no single electronic field may exceed the amount due.
            if (StaticState.ScontrinoCorrente.getLotteryCode() != null && !StaticState.ScontrinoCorrente.getLotteryCode().equals("") && StaticState.ScontrinoCorrente.pagamento != null) {
                if (Converti.stringToDouble(((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_debit)).getText().toString()) > StaticState.ScontrinoCorrente.getImportoCliente()
                        || Converti.stringToDouble(((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_cc)).getText().toString()) > StaticState.ScontrinoCorrente.getImportoCliente()
                        || Converti.stringToDouble(((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_cpay)).getText().toString()) > StaticState.ScontrinoCorrente.getImportoCliente()) {
                    Custom_Toast.makeText(pagamentiActivity.getApplicationContext(), R.string.PAGAMENTO_NON_VALIDO, Custom_Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Fidelity, sconto-a-pagare and no-incasso amounts cannot be used on an invoice.
            if (Converti.stringToDouble(((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_fidelity)).getText().toString()) > 0.0) {
                Custom_Toast.makeText(pagamentiActivity.getApplicationContext(), R.string.PAGAMENTO_NON_VALIDO, Custom_Toast.LENGTH_SHORT).show();
                return;
            }
            if (StaticState.ScontrinoCorrente.pagamento.getPagamentoScontoAPagare() > 0.0) {
                Custom_Toast.makeText(pagamentiActivity.getApplicationContext(), R.string.PAGAMENTO_NON_VALIDO, Custom_Toast.LENGTH_SHORT).show();
                return;
            }
            if (Converti.stringToDouble(((EditText) pagamentiActivity.findViewById(R.id.text_pagamenti_noincasso)).getText().toString().replace(",", ".")) > 0.0) {
                Custom_Toast.makeText(pagamentiActivity.getApplicationContext(), R.string.PAGAMENTO_NON_VALIDO, Custom_Toast.LENGTH_SHORT).show();
                return;
            }
            Cliente cliente = StaticState.ScontrinoCorrente.getCliente();
            // A missing client shows an OK dialog. Incomplete client data shows a two-button
            // dialog handled by DatiMancantiOkListener and DatiMancantiAnnullaListener.
            if (cliente == null) {
                CustomDialogs.createDialog1Bt(pagamentiActivity, pagamentiActivity.getResources().getString(R.string.Attenzione), pagamentiActivity.getResources().getString(R.string.Nessun_Cliente), pagamentiActivity.getResources().getString(R.string.OK), new NessunClienteOkListener());
                return;
            } else if ((cliente.PartitaIVA.isEmpty() && cliente.CodiceFiscale.isEmpty()) || cliente.RagioneSociale.isEmpty() || cliente.Provincia.isEmpty() || cliente.CAP.isEmpty()) {
                CustomDialogs.createDialog2Bt(pagamentiActivity, pagamentiActivity.getResources().getString(R.string.Attenzione), pagamentiActivity.getResources().getString(R.string.DatiMancanti_Cliente), pagamentiActivity.getResources().getString(R.string.OK), pagamentiActivity.getResources().getString(R.string.Annulla), new DatiMancantiOkListener(pagamentiActivity), new DatiMancantiAnnullaListener());
                return;
            }
        } catch (Exception e) {
            Log.e("PosA", "", e);
            clLogger.saveLogcatToFile();
        }
        pagamentiActivity.confermaPagamento();
    }

    /**
     * Acts only on IsGeniusF devices. In a split mode it resets the customer monitor ticket; in
     * direct mode it sends the whole receipt to the monitor on a background thread.
     */
    public static void resetTicketMonitor(PagamentiActivity pagamentiActivity) {
        pagamentiActivity.getClass();
        if (StaticState.IsGeniusF()) {
            PaymentTypeEnum paymentTypeEnum = pagamentiActivity.paymentType;
            if (paymentTypeEnum == PaymentTypeEnum.GOING_DUTHC) {
                CassaActivity.getInstance().resetDMonitorTicket();
            } else if (paymentTypeEnum == PaymentTypeEnum.ANALITIC_DIVISION) {
                CassaActivity.getInstance().resetDMonitorTicket();
            } else {
                Scontrino scontrino = StaticState.ScontrinoCorrente;
                if (scontrino != null && scontrino.Righe != null) {
                    new Thread(new DMonitorTicketSender()).start();
                }
            }
        }
    }

    // fields
    public EditText amountEditText;

    public TextView instructionLabel;

    public Button analyticPayButton;

    public Pagamento currentPayment;

    /**
     * The discount voucher made by creaBuonoSconto while it waits to be stored. listenerStampa
     * saves it under ProgrTicket and clears it.
     */
    public Scontrino backupReceipt;

    /**
     * Set when a voucher line is added and cleared once the voucher is handled. While it and
     * buonoScontoEnable are both set, cancelPayment only clears it and returns.
     */
    public boolean buonoStampato;

    /**
     * Same runnable as resetFlagRunnable; concludiPagamento posts it with retryDelay.
     */
    public Runnable paymentHelper = resetFlagRunnable;

    // QUESTO SERVE PER COPIARE I DATI DELLO SCONTRINO CORRENTE
    public Scontrino analyticReceipt;

    public Button buttonDirect;

    public int retryDelay;

    public boolean pendingFlag;

    /**
     * Mode number that showPaymentMode compares after 0 and idContanti to show the analytic
     * layout.
     */
    public int analyticCount;

    public int detailPosition;

    public int articlePosition;

    public int paymentMode;

    public int previousPaymentMode;

    public int pendingRequests;

    public int clickCount;

    public int retryCount;

    public int layoutMode;

    
    /**
     * Closes a direct or split payment as a fiscal scontrino or a preconto. It refuses wrong
     * amounts, an unanswered printer or a pending confirmation. Then it builds the Pagamento,
     * applies discount and VAT, and hands over either to the fidelity dialog or to
     * gestisciPagamentoContanti.
     */
    public static void concludiPagamento(PagamentiActivity activity) {
        try {
            activity.currentPayment = null;
            // Monopoly rows cannot be paid in an equal split.
            if (activity.isRomana && StaticState.ScontrinoCorrente.hasMonopoliRows()) {
                //can not pay directly for Monopoli Di Stato articles when a romana is used
                int messageId = R.string.PAGAMENTO_NON_VALIDO;
                Custom_Toast.makeText(activity.getApplicationContext(), messageId, Custom_Toast.LENGTH_SHORT).show();
            } else {
                
                // Card, debit, fidelity, cpay, transfer, sconto-a-pagare and the other stored
                // amount together may not exceed the amount due. On a 20.00 bill, 15,00 by card
                // and 8,00 by debit add up to 23.00 and are refused with message 2.
                if (StaticState.ScontrinoCorrente.pagamento != null) {
                    double electronicPayments = Converti.stringToDouble(((EditText) activity.findViewById(R.id.text_pagamenti_debit)).getText().toString())
                            + Converti.stringToDouble(((EditText) activity.findViewById(R.id.text_pagamenti_cc)).getText().toString())
                            + Converti.stringToDouble(((EditText) activity.findViewById(R.id.text_pagamenti_fidelity)).getText().toString())
                            + StaticState.ScontrinoCorrente.pagamento.getPagamentoBonifico()
                            + StaticState.ScontrinoCorrente.pagamento.getPagamentoSatispay()
                            + StaticState.ScontrinoCorrente.pagamento.getPagamentoScontoAPagare()
                            + Converti.stringToDouble(((EditText) activity.findViewById(R.id.text_pagamenti_cpay)).getText().toString());
                    electronicPayments = Converti.ArrotondaEccessoDouble(electronicPayments);
                    double totalAmount = activity.allowOverpay ?
                            activity.analyticScontrino.getImportoCliente() :
                            StaticState.ScontrinoCorrente.getImportoCliente();

                    if (electronicPayments > totalAmount) {
                        activity.mostraErroreImporto(2);
                        return;
                    }
                }
                
                // With monopoly rows, parked meal vouchers may not exceed getImporto(false).
                // Vouchers of 7.00 and 5.00, 1200 cents, against 1000 cents are refused.
                if (StaticState.ScontrinoCorrente.parcheggio_buoni != null && StaticState.ScontrinoCorrente.parcheggio_buoni.size() > 0) {
                    if (StaticState.ScontrinoCorrente.hasMonopoliRows()) {
                        long totalCents = Converti.doubleToAbsoluteInteger(StaticState.ScontrinoCorrente.getImporto(false), 2);
                        long voucherCents = 0;
                        for (int i = 0; i < StaticState.ScontrinoCorrente.parcheggio_buoni.size(); i++) {
                            voucherCents += Converti.doubleToAbsoluteInteger(StaticState.ScontrinoCorrente.parcheggio_buoni.get(i).Prezzo1, 2);
                        }
                        if (voucherCents > totalCents) {
                            int messageId = R.string.PAGAMENTO_NON_VALIDO;
                            Custom_Toast.makeText(activity.getApplicationContext(), messageId, Custom_Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                
                // block payments for wrong values
                int result = activity.getPaymentStatus();
                // Status 1 maps to message 2 and status 2 to message 3, as in the other confirm
                // paths.
                if (result != 0) {
                    activity.mostraErroreImporto(result == 1 ? 2 : 3);
                    return;
                }

                if (!activity.isPaymentWithinTotal()) {
                    activity.mostraErroreImporto(1);
                    return;
                }

                // Unless the licence key is bound to the device id, the printer is asked for its
                // corrispettivi version. An empty answer means it did not respond: the progress
                // bar closes and the payment stops.
                if (SecureKeyClass.getKeyType() != PosaLicenceInfo.SecureKeyType.ANDROID_ID) {
                    DatiStampante dp = new DatiStampante();
                    dp.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                    dp.porta = StaticState.Impostazioni.Porta_Ecr;
                    final String rispostaStampante = PrintManager.getInstance(activity).directIO(CCusPacket.OperatingCodes.VERSIONE_CORRISPETTIVI, "", dp, null);
                    if (rispostaStampante.equals("")) {
                        OpenProgressBar.close();
                        int messageId = R.string.LICENSE_POSA_NOT_VALID_PRINTER_NOT_RESPONDING;
                        Custom_Toast.makeText(activity.getApplicationContext(), messageId, 2000).show();
                        return;
                    }
                }
                
                if (activity.alternateChannel) {
                    // With alternateChannel, any payment field in use asks for confirmation; the
                    // non-short-circuit | evaluates every field. CashPaymentPopupListener handles
                    // the Yes button, and the method returns in the meantime.
                    boolean modalitaPagam = !activity.isFieldEmpty(R.id.text_pagamenti_debit)
                            | !activity.isFieldEmpty(R.id.text_pagamenti_cc)
                            | !activity.isFieldEmpty(R.id.text_pagamenti_noincasso)
                            | !activity.isFieldEmpty(R.id.text_pagamenti_buonipasto)
                            | !activity.isFieldEmpty(R.id.text_pagamenti_fidelity)
                            | !activity.isFieldEmpty(R.id.text_pagamenti_cpay);
                    // se un campo di pagamento non è vuoto chiedo conferma
                    if (modalitaPagam) {
                        CustomDialogs.createDialog2Bt(activity,
                                activity.getResources().getString(R.string.Attenzione),
                                activity.getResources().getString(R.string.precontoErroreMessaggio),
                                activity.getResources().getString(R.string.SI),
                                activity.getResources().getString(R.string.NO), new CashPaymentPopupListener(activity),
                                new CancelCashPaymentPopupListener());
                        return;
                    }
                }

                //mostro solo se non ho chashKeeper o se sto effettuando un incasso con (ChashKeeper BYPASS)
                if(SolviTecWrapper.checkPermissionSolviTec() == false || StaticState.CHS_Bypass == true){
                    OpenProgressBar.open(activity);
                }
                
                // Value passed on as importoAggiuntivo. In direct mode it is the difference
                // getImporto() minus getImporto(false), worked out in cents; in a split it is the
                // share's monopoly total.
                double returnVaucherDefaultValue = 0;

                if (activity.allowOverpay == false) {
                    returnVaucherDefaultValue = Converti.longToRelativeDouble(
                            Converti.doubleToAbsoluteInteger(StaticState.ScontrinoCorrente.getImporto(), 2)
                            - Converti.doubleToAbsoluteInteger(StaticState.ScontrinoCorrente.getImporto(false), 2), 2);
                } else {
                    activity.analyticScontrino.getImporto();
                    double monopolioImporto = activity.analyticScontrino.getMonopolioImportoTotale(true);
                    
                    returnVaucherDefaultValue = monopolioImporto;
                }
                
                // Clears the copies and the voucher flag left by any earlier attempt.
                activity.scontrinoBase = null;
                activity.backupReceipt = null;
                activity.buonoStampato = false;

                // If the fields are empty, the whole amount goes into the cash field: a bill of
                // 18.40 with nothing typed shows 18,40 in cash.
                double remainingAmount = activity.getRemainingAmount(-1);
                double paymentAmount = activity.allowOverpay ?
                        activity.analyticScontrino.getImportoClienteAnalitica() :
                                StaticState.ScontrinoCorrente.getImportoCliente();
                // Rounds the amount to cents by passing it through a long, so it compares exactly
                // with the remaining amount.
                paymentAmount = Converti.longToRelativeDouble(Converti.doubleToAbsoluteInteger(paymentAmount, 2), 2);

                if (remainingAmount > 0 && remainingAmount == paymentAmount) {
                    ((EditText) activity.findViewById(R.id.text_pagamenti_contanti)).setText(
                            activity.getRemainingText(((EditText) activity.findViewById(R.id.text_pagamenti_contanti)).getId()));
                }
                // The cash machine change is reset, so that createPagamento does not add an old
                // value.
                StaticState.CHS_change = 0.0;
                
                Pagamento pagamento = activity.createPagamento(paymentAmount);
                if (!pagamento.isPagamentoValido()) {
                    OpenProgressBar.close();
                    Custom_Toast.makeText(activity.getApplicationContext(), R.string.importo_non_coerente_con_il_totale, Custom_Toast.LENGTH_SHORT).show();
                    activity.cardPaymentEnabled = false;
                    activity.handler.postDelayed(activity.paymentHelper, activity.retryDelay);
                    return;
                } 

                // When a cash machine is in use with firmware rounding, cash payments are refused.
                if(SolviTecWrapper.checkPermissionSolviTec() == true && StaticState.CHS_Bypass == false 
                        && StaticState.Impostazioni.AmountRoundedFW == true
                        && pagamento.getContanti() > 0){

                    CustomDialogs.createDialog1Bt(activity, R.string.solvitec_title, R.string.Rounded_FW_chs_error,
                            R.string.OK, new DismissDialogListener());
                    OpenProgressBar.close();
                    return;

                }

                // The client discount is added here only in direct mode; in a split
                // buildCopyScontrino adds it to the copy.
                if (activity.allowOverpay == false) {
                    Scontrino scontrinoPerSconto;
                    if (activity.analyticReceipt == null) {
                        scontrinoPerSconto = StaticState.ScontrinoCorrente;
                    } else {
                        scontrinoPerSconto = activity.analyticReceipt;
                    }
                    activity.applyClientDiscount(scontrinoPerSconto);
                }
                Scontrino scontrinoPerIva;
                if (activity.analyticReceipt == null) {
                    scontrinoPerIva = StaticState.ScontrinoCorrente;
                } else {
                    scontrinoPerIva = activity.analyticReceipt;
                }
                activity.applyClientIva(scontrinoPerIva);
                
                if (pagamento.isPagamentoValido()) {
                    // Cash typed plus the cash machine's change and no-money change. With
                    // VirgolaAutomatica, "2000" counts as 20.00.
                    String contanti = ((EditText) activity.findViewById(R.id.text_pagamenti_contanti)).getText().toString();
                    double totale = 0;
                    if(StaticState.Impostazioni.VirgolaAutomatica && 
                            contanti.contains(",") == false && contanti.contains(".") == false)
                    {
                        totale = Converti.stringToDouble(contanti) / 100;
                        totale += StaticState.CHS_change;
                        totale += StaticState.CHS_no_money_change;
                    }
                    else
                    {
                        totale = Converti.stringToDouble(contanti) + StaticState.CHS_change;
                        totale += StaticState.CHS_no_money_change;
                    }
                    double importoPagato = totale;
                    // When part is paid by fidelity and there is a difference value, a fidelity
                    // amount above the amount due less that value is refused. Both the new and the
                    // stored Pagamento must be above it for the refusal.
                    if (returnVaucherDefaultValue > 0) {
                        if (pagamento.getPagamentoFidelity() > 0 || StaticState.ScontrinoCorrente.pagamento.getPagamentoFidelity() > 0) {
                            paymentAmount -= returnVaucherDefaultValue;
                            if (pagamento.getPagamentoFidelity() > Converti.stringToLong(Converti.doubleToString(paymentAmount))
                                    && StaticState.ScontrinoCorrente.pagamento.getPagamentoFidelity() > Converti.stringToLong(Converti.doubleToString(paymentAmount))) {
                                OpenProgressBar.close();
                                CustomDialogs.createDialog1Bt(activity,
                                        activity.getResources().getString(R.string.Attenzione),
                                        activity.getResources().getString(R.string.fidelity_rejected_pay),
                                        activity.getResources().getString(R.string.OK),
                                        new DismissFidelityRejectedPopup());
                                return;
                            }
                        }
                    }
                    // Fidelity payments go through FidelityDialog first. Its FidelityResultHandler
                    // is built with the same values that gestisciPagamentoContanti receives in the
                    // other branch.
                    if (activity.alternateChannel == false && (pagamento.getPagamentoFidelity() > 0 || StaticState.ScontrinoCorrente.pagamento.getPagamentoFidelity() > 0)) {

                        FidelityDialog.FidelityOperation operation = FidelityDialog.FidelityOperation.PAYMENT;
                        FidelityResultHandler resultHandler = new FidelityResultHandler(activity, pagamento, importoPagato, paymentAmount, returnVaucherDefaultValue);
                        int flags  = 2;
                        activity.fidelityDialog = new FidelityDialog(activity,  operation, resultHandler, flags);
                        activity.fidelityDialog.setPayment(pagamento);
                        activity.fidelityDialog.show();
                    } else {
                        // The arguments do not match the parameter names: 0 goes to importo, the
                        // cash counted to importoMonopolio, the amount due to importoPagato and
                        // the difference value to importoAggiuntivo.
                        activity.gestisciPagamentoContanti(pagamento, 0, importoPagato, paymentAmount, returnVaucherDefaultValue);
                    }
                } else {
                    Custom_Toast.makeText(activity.getApplicationContext(), R.string.importo_non_coerente_con_il_totale, Custom_Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Log.e("PosA", "", e);
            clLogger.saveLogcatToFile();
        }
    }

    
    /**
     * Gives every ordinary row the client's VAT rate, exemption code and ECR VAT id, when the
     * client exists (ID_Clienti above 0) and has VAT data. Separator, discount and monopoly rows,
     * and rows without article data, keep their own. The historic net price is the gross price
     * divided by 1 + rate: 12.20 at 22% gives 10.00.
     */
    public final void applyClientIva(Scontrino scontrino) {
        if (scontrino.getCliente() != null && scontrino.getCliente().ID_Clienti > 0 && scontrino.getCliente().iva_data != null) {
            double clientIvaToApply = scontrino.getCliente().iva_data.getValore();
            for (RigaScontrino riga : scontrino.Righe) {
                if (!riga.IsSeparatore() && !riga.IsSconto()) {
                    if (!riga.IsArticoloMonopoli()) {
                        if (riga.articoli_data != null) {
                            riga.articoli_data.IVA = scontrino.getCliente().iva_data.getValore();
                            riga.articoli_data.reparto_data.Aliquota = scontrino.getCliente().iva_data.getValore();
                            riga.articoli_data.IVAEsenzione = scontrino.getCliente().iva_data.getCodiceEsenzione();
                            riga.articoli_data.reparto_data.CodiceEsenzione = scontrino.getCliente().iva_data.getCodiceEsenzione();
                            riga.articoli_data.IVAIdECR = scontrino.getCliente().iva_data.getID();
                            riga.articoli_data.reparto_data.iohelp_iva_data = scontrino.getCliente().iva_data;
                            riga.articoli_data.reparto_data.NumeroAssegnato = scontrino.getCliente().iva_data.getID();
                            riga.articoli_data.prezzoNettoStorico = riga.getPrezzo() / ((scontrino.getCliente().iva_data.getValore() + 100) / 100);
                            riga.Iva = clientIvaToApply;
                            riga.IvaEsenzione = scontrino.getCliente().iva_data.getCodiceEsenzione();
                            riga.IVAIdECR = scontrino.getCliente().iva_data.getID();
                        }
                    }
                }
                // calcolaNettieIve runs once after every row, ordinary or not, so totals are
                // recomputed once per row.
                scontrino.calcolaNettieIve();
            }
        }
    }

    /**
     * Ends the payment. In direct mode, or in a split with no goods left, it empties the table,
     * drops the receipt and closes the screen. In a split with goods left, it writes the paid
     * quantities back, clears the client and the fields, and returns to the split.
     */
    public final void cancelPayment() {
        if (isPaymentBlocked == true) {
            return;
        }
        // While a printed voucher is pending, the call only clears buonoStampato and leaves
        // everything else as it is.
        if (buonoStampato == true && StaticState.Impostazioni.buonoScontoEnable == true) {
            buonoStampato = false;
            return;
        }

        if (allowOverpay) {
            // Nothing has been printed in the split yet, so there is nothing to settle.
            if (analyticReceipt == null) {
                return;
            }
            // getNumPezzi(true) at or below zero means nothing is left to pay: the table is
            // emptied in the database and the screen closes.
            if (StaticState.ScontrinoCorrente.getNumPezzi(true) <= 0) {
                Tavolo tav = StaticState.ScontrinoCorrente.getTavolo();
                if (tav != null) {
                    TavoliActivity.closeTable(tav.getID_Tavoli());
                    DbManager dm = new DbManager();
                    dm.svuotaTavolo(StaticState.ScontrinoCorrente, false, false, false);
                    dm.close();
                }
                StaticState.ScontrinoCorrente = null;
                if (StaticState.Impostazioni.RichiediOperatoreAperturaConto) StaticState.OperatoreCorrente = null;
                hideKeyboard();
                closeActivity();
                return;
            }
            // Each picked row keeps only what is left: 3 coffees with 2 paid in this share get Qta
            // 1. Rows left at 0 or below leave the receipt.
            for (RigaScontrino riga : analyticScontrino.Righe) {
                riga.Qta = riga.QtaDaConsumare;
                if (riga.Qta <= 0) {
                    StaticState.ScontrinoCorrente.Righe.remove(riga);
                }
            }

            analyticReceipt = null;
            clearCliente();
            resetPagamentiUI();
            // Checked again after the rows were removed, this time with getNumPezzi(false).
            if (StaticState.ScontrinoCorrente.getNumPezzi(false) <= 0.0) {
                Tavolo tav = StaticState.ScontrinoCorrente.getTavolo();
                if (tav != null) {
                    TavoliActivity.closeTable(tav.getID_Tavoli());
                    DbManager dm = new DbManager();
                    dm.svuotaTavolo(StaticState.ScontrinoCorrente, false, false, false);
                    dm.close();
                }
                StaticState.ScontrinoCorrente = null;
                if (StaticState.Impostazioni.RichiediOperatoreAperturaConto) StaticState.OperatoreCorrente = null;
                hideKeyboard();
                closeActivity();
                return;
            }
            // Restores the upper list with the remaining quantities and empties the share.
            resetAllFields();
            // Outside an equal split the analytic layout is shown again.
            if (!isRomana) {
                showPaymentMode(analyticCount);
            }
            // Shows the licence alert when the licence is no longer active.
            if(!SecureKeyClass.isLicenseActive()) {
                SecureKeyClass.showAlert(this);
            }
            return;

        }
        // Direct mode: the table, if there is one, is emptied in the database and closed.
        Tavolo tav = StaticState.ScontrinoCorrente.getTavolo();
        if (tav != null) {
            TavoliActivity.closeTable(tav.getID_Tavoli());
            DbManager dm = new DbManager();
            dm.svuotaTavolo(StaticState.ScontrinoCorrente, false, false, false);
            dm.close();
        }
        StaticState.ScontrinoCorrente = null;

        // With RichiediOperatoreAperturaConto the operator must identify again for the next bill.
        if (StaticState.Impostazioni.RichiediOperatoreAperturaConto) StaticState.OperatoreCorrente = null;
        hideKeyboard();
        closeActivity();
    }

    /**
     * Copies each row of rows into detailRows, so the direct list shows a snapshot.
     */
    public final void resetDetailRows() {
        detailRows.clear();
        for (int i = 0; i < rows.size(); i++) {
            RigaScontrino newRow = new RigaScontrino();
            newRow.getClonedFrom(rows.get(i));
            detailRows.add(newRow);
        }
    }

    /**
     * Text to put into field id: the amount due minus every other field. It is empty when nothing
     * is left. When the other fields already exceed the total, a toast is shown and the field's
     * own text is returned unchanged. 12.50 due with 5,00 in cash gives "7,50" for the card field,
     * formatted by ArrotondaDifetto.
     */
    public final String getRemainingText(int id) {
        double remaining = getRemainingAmount(id);
        if (remaining == 0) {
            return "";
        }

        if (remaining < 0) {
            int message = R.string.superato_titale_pagamento;
            Custom_Toast.makeText(getApplicationContext(), message, Custom_Toast.LENGTH_SHORT).show();
            EditText field = ((EditText) findViewById(id));
            return field.getText().toString();
        }
        String remainingText = Converti.ArrotondaDifetto(remaining);
        return remainingText;
    }

    /**
     * A fresh View is used when nothing has focus, so hideSoftInputFromWindow still receives a
     * window token argument.
     */
    public final void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Resets every payment field to "0,00", drops parked vouchers and the card receipt, rebuilds
     * the upper and direct lists from the receipt with full quantities, empties the share and
     * shows the new total.
     */
    public final void resetAllFields() {
        ((EditText) findViewById(R.id.text_pagamenti_debit)).setText("0,00");
        ((EditText) findViewById(R.id.text_pagamenti_cc)).setText("0,00");
        ((EditText) findViewById(R.id.text_pagamenti_contanti)).setText("0,00");
        ((EditText) findViewById(R.id.text_pagamenti_buonipasto)).setText("0,00");
        ((EditText) findViewById(R.id.text_pagamenti_noincasso)).setText("0,00");
        ((EditText) findViewById(R.id.text_pagamenti_fidelity)).setText("0,00");
        ((EditText) findViewById(R.id.text_pagamenti_cpay)).setText("0,00");
        StaticState.ScontrinoCorrente.parcheggio_buoni = new LinkedList<BuoniPasto>();
        StaticState.ScontrinoCorrente.setBpNexiReceipt(null);

        this.rows.clear();
        for (RigaScontrino riga : StaticState.ScontrinoCorrente.Righe) {
            if (riga.IdArticolo > 0) {
                riga.QtaDaConsumare = riga.Qta;
                riga.QtaConsumata = 0;
                this.rows.add(riga);
            }
        }

        resetDetailRows();

        ((PagamentiAdapter) detailList.getAdapter()).notifyDataSetChanged();
        ((PagamentiAdapter) articleListView.getAdapter()).notifyDataSetChanged();
        getDetailsAdapter().notifyDataSetChanged();

        analyticScontrino.Righe.clear();
        // clearCampiPagamento(TRUE) also empties the voucher field, replacing the "0,00" set
        // above.
        clearCampiPagamento(Boolean.TRUE);
        updateTotal();
    }

	/**
	 * Name of the progressive counter of the document being printed: "ProgrRic", "ProgrFattura",
	 * "ProgrScontrino" or "ProgrPreconto". listenerStampa saves the printed number under it.
	 */
	public String nomeProgressivo;

	/**
	 * While false, gestisciPagamentoContanti rounds the cash due when AmountRoundedSW is on.
	 */
	public boolean arrotondamentoGestito;

	public boolean pagamentoInCorso;

	public int statoPagamento;

	public int tipoPagamentoSelezionato;

	public int idCampoAttivo;

	public int contatoreTentativi;

	/**
	 * When set, a cash machine error offers to refund the fidelity part, and the flag is cleared.
	 */
	public boolean richiestaRimborsoFidelity;

	public int codiceRisultato;

	/**
	 * Sends the cash part to the cash machine when one is in use and not bypassed, and moves on to
	 * doPreOperationScambioImporto once the machine reports the cash counted. Without cash, or
	 * without a machine, it moves on at once. As called from concludiPagamento, importoMonopolio
	 * carries the cash counted, importoPagato the amount due and importoAggiuntivo the difference
	 * value.
	 */
	public final void gestisciPagamentoContanti(Pagamento pagamento, double importo, double importoMonopolio,
			double importoPagato, double importoAggiuntivo) {
		// With no cash in the Pagamento, the machine is used only when cash was counted and the
		// receipt has monopoly amounts.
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
				// The amount asked of the machine starts as the cash due.
				double contantiDovuti = pagamento.getContantiDovuti();
				DbManager manager = new DbManager();
				String stampaNF = manager.getMonopolioSettings("StampaNF").get(0);
				manager.close();
				// When the amount due plus the difference value is below all payments plus the
				// cash due, and StampaNF is not "FIS", the cash is recomputed as getResto with
				// cash at zero. That value is both stored and asked of the machine.
				if (importoPagato + importoAggiuntivo < pagamento.getAllPayments() + contantiDovuti && !stampaNF.equals("FIS")) {
					pagamento.setContanti(0.0);
					contantiDovuti = pagamento.getResto();
					pagamento.setContanti(contantiDovuti);
				}
				// Rounding of the cash amount on the second decimal digit
				if (StaticState.Impostazioni.AmountRoundedSW && !arrotondamentoGestito
						&& pagamento.getContantiDovuti() == pagamento.getTotaleDaPagare()) {
					// Example: a total of 12.43 has 3 as second decimal, so 0.03 is taken off the
					// cash; 12.47 has 7, so 0.02 is taken off. A 0 or 5 keeps the cash. A total
					// printed with one decimal, such as "12.4", is left as it is.
					String totaleStr;
					// With "FIS" the whole total is used; otherwise the total less the exempt
					// part.
					if (stampaNF.equals("FIS")) {
						totaleStr = "" + pagamento.getTotaleDaPagare();
					} else {
						totaleStr = "" + Converti.arrotonda(pagamento.getTotaleDaPagare() - pagamento.getTotaleEsente());
					}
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
									parseDouble = Double.parseDouble("0.0" + (Integer.parseInt(secondaCifra) - 5));
									contantiDovuti = contanti - parseDouble;
								}
							} else {
								contanti = pagamento.getContanti();
								parseDouble = Double.parseDouble("0.0" + Integer.parseInt(secondaCifra));
								contantiDovuti = contanti - parseDouble;
							}
						}
					}
				}
				// The machine answers through these callbacks, and only onCallBackResponse
				// continues the payment.
				SolviTecWrapper.posaPaymentExecute(this, contantiDovuti, new SolviTecWrapper.OnCallBackPOST() {
					@Override
					public final void onCallBackError(String messaggio) {
						SolviTecWrapper.closeDialogPayment();
						OpenProgressBar.close();
						PagamentiActivity activity = PagamentiActivity.this;
						// The fidelity refund is offered once per error, then the flag is cleared.
						if (activity.richiestaRimborsoFidelity) {
							activity.richiestaRimborsoFidelity = false;
							CustomDialogs.createDialog2Bt(activity, R.string.Attenzione,
									R.string.fidelity_refound_request, R.string.SI,
									R.string.NO, new FidelityRefundPopup(activity),
									new FidelityRefundCancelHandler());
						}
						SolviTecWrapper.SolviTecModelEnum solviTecModel = SolviTecWrapper.getSolviTecModel();
						SolviTecWrapper.SolviTecModelEnum modelloCustom = SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM;
						// Errors of four machine models, on the conditions tested here, get a
						// dialog, with a model-specific alert for one of them. Every other message
						// gets a toast.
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
										new CustomDialogs.OnClickButtonPopup() {
									@Override
									public void onClickBtPopup(View view, Dialog popup) {
										popup.dismiss();
										OpenProgressBar.close();
									}
								});
							}
						} else {
							Custom_Toast.makeText(PagamentiActivity.this.getApplicationContext(), messaggio, Custom_Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public final void onCallBackInfoMessage(String messaggio) {
						// Info messages are keywords. "OpenProgressBar" opens the bar, the two
						// error keywords show or hide the machine's error panel, and text starting
						// with "CustomDialogs" is shown in a dialog without that prefix.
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
									new CustomDialogs.OnClickButtonPopup() {
								@Override
								public void onClickBtPopup(View view, Dialog popup) {
									popup.dismiss();
									OpenProgressBar.close();
								}
							});
						} else {
							Custom_Toast.makeText(PagamentiActivity.this.getApplicationContext(), messaggio, Custom_Toast.LENGTH_SHORT).show();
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
						// The amount counted by the machine becomes the cash of the Pagamento.
						pagamento.setContanti(StaticState.CHS_inserted);
						// Change and no-money change are shown on the till screen.
						if (StaticState.CHS_change + StaticState.CHS_no_money_change > 0.0) {
							CassaActivity.setRestoVal(String.format("%.2f",
									Double.valueOf(StaticState.CHS_change + StaticState.CHS_no_money_change)));
						}
						// Reset so that the next payment does not count this change again.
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
				// With firmware rounding the payment dialog is not opened. An error dialog is
				// shown, the progress bar closes and the method returns.
				if (StaticState.Impostazioni.AmountRoundedFW) {
					CustomDialogs.createDialog1Bt(this, R.string.solvitec_title,
							R.string.Rounded_FW_chs_error, R.string.OK,
							new CustomDialogs.OnClickButtonPopup() {
						@Override
						public void onClickBtPopup(View view, Dialog popup) {
							popup.dismiss();
							OpenProgressBar.close();
						}
					});
					OpenProgressBar.close();
					return;
				}
				// The cancel button of the payment dialog disables the machine, closes the dialog
				// and shows the progress bar while the machine stops.
				SolviTecWrapper.createDialogPayment(this, String.format("%.2f", Double.valueOf(contantiDovuti)),
						new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						if (SolviTecWrapper.isSolviTecSocketNotNull()) {
							PagamentiActivity activity = PagamentiActivity.this;
							SolviTecWrapper.posaCHSDisable(activity);
							SolviTecWrapper.closeDialogPayment();
							OpenProgressBar.close();
							OpenProgressBar.open(PagamentiActivity.this);
						}
					}
				});
				// For one machine model the progress bar is reopened over the payment dialog.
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

	/**
	 * Removes the client from the receipt and restores the counter label and the hidden discount
	 * line.
	 */
	public final void clearCliente() {
		if (StaticState.ScontrinoCorrente != null) {
			StaticState.ScontrinoCorrente.setCliente(null);
		}
		((TextView) findViewById(R.id.text_pagamenti_cliente))
				.setText(getResources().getString(R.string.Banco));
		((TextView) findViewById(R.id.text_pagamenti_cliente_sconto)).setVisibility(View.GONE);
		// FidelityTextUpdater receives null, as onActivityResult passes when no valid code was
		// read.
		runOnUiThread(new FidelityTextUpdater(this, null));
	}

	/**
	 * Enables the payment controls, puts the keypad on the input field (except on A5 displays) and
	 * empties the payment fields and vouchers.
	 */
	public final void resetPagamentiUI() {

		enableAllPaymentControls();
		
		if(!StaticState.isA5Display())
			assegnaPagamentoA(R.id.editTextInput);
		clearCampiPagamento(true);
	}

	/**
	 * Replaces the stored Pagamento with an empty one, sets the payment fields to "0,00" and
	 * empties the input buffer. With glbVericaFidelity true, the parked vouchers are also cleared
	 * and the voucher field emptied. The lottery label is blanked as well.
	 */
	public final void clearCampiPagamento(Boolean glbVericaFidelity){

		// Only an existing Pagamento is replaced; a receipt without one is left without one.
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
		
		// The row being edited becomes the last one.
		if(StaticState.ScontrinoCorrente != null )
			StaticState.ScontrinoCorrente.setRigaInEdit(StaticState.ScontrinoCorrente.Righe.size()-1);
		
		((FontFixTextView) findViewById(R.id.button_pagamenti_lottery_text)).setText("");
		((FontFixTextView) findViewById(R.id.button_pagamenti_lottery_text)).setTextColor(getColor(R.color.kp_dgrey));
	}

	
	/**
	 * Prints the payment as an invoice with the next invoice number: from the share copy in a
	 * split, or from the receipt in direct mode. The orders are printed first when order printing
	 * is on, and a discount voucher follows when one is due.
	 */
	public final void stampaFatturaPagamento(Pagamento pagamento) throws InterruptedException {

		if (pagamento.getValoreBuonoDaStamapare() > 0) {
			addVoucherLine(pagamento);
			pagamento.getValoreBuonoDaStamapare();
			buonoStampato = true;
		}

		StaticState.ScontrinoCorrente.pagamento = pagamento;
		DbManager db = new DbManager();
		StaticState.ScontrinoCorrente.setProgressivoScontrino(db.GetNextProgrFattura());
		nomeProgressivo = "ProgrFattura";
		StaticState.ScontrinoCorrente.setDocumento(Scontrino.TipoDocumento.fattura);
		db.close();
		DatiStampante datiStampante = new DatiStampante();
		ImpostazioniFields impostazioni = StaticState.Impostazioni;
		datiStampante.ip = impostazioni.Indirizzo_Ecr;
		datiStampante.porta = impostazioni.Porta_Ecr;

		if (allowOverpay) {
			buildCopyScontrino();
			datiStampante.scontrino = analyticReceipt;
		} else {
            analyticReceipt = null;
            datiStampante.scontrino = StaticState.ScontrinoCorrente;
        }
		// With no rows the progress bar closes and nothing is printed.
		if (datiStampante.scontrino.Righe.size() < 1) {
			OpenProgressBar.close();
			return;
		}
		final HelperOperatori helperOperatori = new HelperOperatori(this);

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
						printManager.stampaFatturaLenta(datiStampanteSpool, listener);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						creaBuonoSconto(totBuono);
					} else {
						if(allowOverpay)
							printManager.stampaFatturaAndWait(datiStampanteSpool, listener);
						else
							printManager.stampaFattura(datiStampanteSpool, listener);
					}
				}
			} else {    /** Printer Immediate */
				// Without the spooler, PaymentPrintListener receives the order result.
				PrintManager.getInstance(this).StampaComandeLento(datiStampante, new PaymentPrintListener(this));
			}
		}else if (buonoStampato && StaticState.Impostazioni.buonoScontoEnable) {
			// Without order printing the invoice is sent through listenerStampa, and the voucher
			// follows a second later when one is due.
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

		// With RichiediOperatore the transaction is marked as executed.
		if (StaticState.Impostazioni.RichiediOperatore) {
			StaticState.transactionExecute = true;
		}
	}

    /**
     * Prints a scontrino, return, cancellation, preconto or dematerialized scontrino. It picks the
     * document type and progressive from the receipt state, alternateChannel and enabledFlag, then
     * prints the summary and the monopoly document through stampaResocontoEMonopoli.
     */
    public final void printPagamento(Pagamento pagamento) throws InterruptedException {
        if (pagamento.getValoreBuonoDaStamapare() > 0) {
            addVoucherLine(pagamento);
            pagamento.getValoreBuonoDaStamapare();
            buonoStampato = true;
        }

        StaticState.ScontrinoCorrente.pagamento = pagamento;

        final DatiStampante params = new DatiStampante();
        params.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        params.porta = StaticState.Impostazioni.Porta_Ecr;

        DbManager database = new DbManager();
        // Cancellations and returns use the scontrino counter, as fiscal receipts do; only the
        // preconto has a counter of its own.
        if (StaticState.ScontrinoCorrente.isDocumentoAnnullo()) {
            StaticState.ScontrinoCorrente.setProgressivoScontrino(database.GetNextProgScontrino());
            nomeProgressivo = "ProgrScontrino";
            StaticState.ScontrinoCorrente.setDocumento(Scontrino.TipoDocumento.annullo);
        } else if (StaticState.ScontrinoCorrente.isDocumentoReso()) {
            StaticState.ScontrinoCorrente.setProgressivoScontrino(database.GetNextProgScontrino());
            nomeProgressivo = "ProgrScontrino";
            StaticState.ScontrinoCorrente.setDocumento(Scontrino.TipoDocumento.reso);
        } else {
            if (alternateChannel) {
                StaticState.ScontrinoCorrente.setProgressivoScontrino(database.GetNextProgrPreconto());
                nomeProgressivo = "ProgrPreconto";
                StaticState.ScontrinoCorrente.setDocumento(Scontrino.TipoDocumento.preconto);
            } else {
                // enabledFlag is used up here, so the next receipt is an ordinary one unless the
                // flag is set again.
                if(enabledFlag){
                    StaticState.ScontrinoCorrente.setProgressivoScontrino(database.GetNextProgScontrino());
                    nomeProgressivo = "ProgrScontrino";
                    StaticState.ScontrinoCorrente.setDocumento(Scontrino.TipoDocumento.scontrino_dematerializzato);
                    enabledFlag = false;
                }else {
                    StaticState.ScontrinoCorrente.setProgressivoScontrino(database.GetNextProgScontrino());
                    nomeProgressivo = "ProgrScontrino";
                    StaticState.ScontrinoCorrente.setDocumento(Scontrino.TipoDocumento.scontrino);
                }
            }
        }
        database.close();

       // Software rounding applies to every document except the preconto.
       if (StaticState.Impostazioni.AmountRoundedSW && StaticState.ScontrinoCorrente.getDocumento() !=
               Scontrino.TipoDocumento.preconto) {
            StaticState.ScontrinoCorrente.amountRoundedSW();
        }

        if (allowOverpay) {
            buildCopyScontrino();
           params.scontrino = analyticReceipt;
            if(isRomana)
                params.scontrino.setRomana(true);
        } else {
            analyticReceipt = null;
           params.scontrino = StaticState.ScontrinoCorrente;
        }
        // Gestione prezzi romana
        if (isRomana && alternateChannel) {
            // A non-fiscal share of an equal split is printed with the rows' prices, so their
            // total is compared with the share amount and the difference added as a discount or
            // surcharge. Rows worth 33.34 against a share of 33.33 differ by 0.01, which is typed
            // in through AddInput and added with AddAbbuono.
            double totalePostStampaAnalitica = 0.0;
            for (int NumRow = 0; NumRow < analyticReceipt.Righe.size(); NumRow++) {
                totalePostStampaAnalitica += (Converti.ArrotondaEccessoDouble(analyticReceipt.Righe.get(NumRow).getPrezzo() * analyticReceipt.Righe.get(NumRow).Qta));
            }

            double diff = totalePostStampaAnalitica - analyticReceipt.getImportoClienteAnalitica();
            if (diff != 0.0) {
                analyticReceipt.AddInput("sub");
                String dif = "" + Math.abs(Converti.ArrotondaEccessoDouble((totalePostStampaAnalitica - analyticReceipt.getImportoClienteAnalitica())));
                // Each character of the difference, decimal point included, is fed in as if typed
                // on the keypad.
                for (int i = 0; i < dif.length(); i++) {
                    analyticReceipt.AddInput(Character.toString(dif.charAt(i)));
                }
                if (diff > 0.0) {
                    analyticReceipt.AddAbbuono();
                } else {
                    analyticReceipt.AddMaggiorazione();
                }


            }

        }
        // An empty document only closes the progress bar.
        if(params.scontrino.Righe.size()<1){
            OpenProgressBar.close();
        }else{

            HelperOperatori HelpOp = new HelperOperatori(this);
            if(StaticState.Impostazioni.StampaComandaTakeW && StaticState.Impostazioni.AbilitaStampaComande && HelpOp.controllaSeOperatorePuoNoPopUp(HelperOperatori.settoreVerifica.Comande)) {

                if (StaticState.spool_abilitato) {
                    if (StaticState.ScontrinoCorrente != null)
                        OpenProgressBar.open(this);
                    if (StaticState.ScontrinoCorrente != null) {

                        // params is reassigned here but only feeds stampaResocontoEMonopoli below.
                        // The receipt itself is printed from receiptParams.
                        if (allowOverpay && !isRomana) {
                            params.scontrino = analyticReceipt;
                        } else {
                            params.scontrino = StaticState.ScontrinoCorrente;

                        }
                        PrintErrorListener listener = new PrintErrorListener(params);
                        PrintManager printManager = PrintManager.getInstance(this);
                        final DatiStampante receiptParams = new DatiStampante();
                        receiptParams.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                        receiptParams.porta = StaticState.Impostazioni.Porta_Ecr;
                        if (allowOverpay) {
                            buildCopyScontrino();
                            receiptParams.scontrino = analyticReceipt;
                            if(isRomana)
                                receiptParams.scontrino.setRomana(true);
                        } else {
                            receiptParams.scontrino = StaticState.ScontrinoCorrente;
                        }
                        if (buonoStampato && StaticState.Impostazioni.buonoScontoEnable) {
                            double buoni = StaticState.ScontrinoCorrente.pagamento.getValoreBuonoDaStamapare();
                            // Document type 1 is passed for non-fiscal mode and 0 otherwise.
                            if (alternateChannel) {
                                printManager.stampaScontrinoLento(1, receiptParams, listener);
                            } else {

                                printManager.stampaScontrinoLento(0, receiptParams, listener);
                            }
                            try {
                                Thread.sleep(1 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            creaBuonoSconto(buoni);
                        } else {

                            if (alternateChannel) {
                                if (allowOverpay) {
                                    printManager.stampaScontrinoAndWait(1, receiptParams, listener);
                                } else {
                                    printManager.stampaScontrino(1, receiptParams, listener);
                                }
                            } else {

                                if (allowOverpay) {
                                    printManager.stampaScontrinoAndWait(0, receiptParams, listener);
                                } else {
                                    printManager.stampaScontrino(0, receiptParams, listener);
                                }
                            }
                        }
                        stampaResocontoEMonopoli(printManager, params);
                    }
                } else {


                    PrintManager printManager = PrintManager.getInstance(this);

                    OpenProgressBar.open(this);


                    // ReceiptPrintOnceListener handles the order result and the receipt that
                    // follows it.
                    printManager.StampaComandeLento(params, new ReceiptPrintOnceListener(this));

                }


            }else {
                if (buonoStampato && StaticState.Impostazioni.buonoScontoEnable) {
                    PrintManager printManager = PrintManager.getInstance(this);
                    OpenProgressBar.open(this);
                    final double buoni = StaticState.ScontrinoCorrente.pagamento.getValoreBuonoDaStamapare();
                    if (alternateChannel) {
                        printManager.stampaScontrinoLento(1, params, listenerStampa);
                    } else {

                        printManager.stampaScontrinoLento(0, params, listenerStampa);
                    }
                    Thread.sleep(1 * 1000);
                    creaBuonoSconto(buoni);
                } else {
                    PrintManager printManager = PrintManager.getInstance(this);
                    OpenProgressBar.open(this);

                // The document type passed is 3 for a cancellation, 2 for a return, 1 for
                // non-fiscal and 0 for fiscal.
                if (params.scontrino.isDocumentoAnnullo()) {
                    printManager.stampaScontrino(3, params, listenerStampa);
                }else {
                    if (params.scontrino.isDocumentoReso()) {
                        printManager.stampaScontrino(2, params, listenerStampa);
                    } else {
                        // With a valid app2Payment whose last result was OK, the plain print call
                        // is used even in a split; otherwise a split waits for the print.
                        if (StaticState.app2Payment != null && StaticState.app2Payment.isValid()) {
                            if (StaticState.app2Payment != null && App2Pay._resultFromFragment != null && App2Pay._resultFromFragment.getResult() == Cb2ResponseKUS.Result.OK) {
                                if (alternateChannel) {
                                    printManager.stampaScontrino(1, params, listenerStampa);
                                } else {
                                    printManager.stampaScontrino(0, params, listenerStampa);
                                }
                            } else {
                                if (allowOverpay) {
                                    if (alternateChannel) {
                                        printManager.stampaScontrinoAndWait(1, params, listenerStampa);
                                    } else {

                                        printManager.stampaScontrinoAndWait(0, params, listenerStampa);
                                    }
                                } else {
                                    if (alternateChannel) {
                                        printManager.stampaScontrino(1, params, listenerStampa);
                                    } else {
                                        printManager.stampaScontrino(0, params, listenerStampa);
                                    }
                                }
                            }

                        } else {
                            if (alternateChannel) {
                                printManager.stampaScontrino(1, params, listenerStampa);
                            } else {
                                printManager.stampaScontrino(0, params, listenerStampa);
                            }
                        }
                    }
                }
                    // Runs after the receipt was queued, also when a voucher was printed.
                    stampaResocontoEMonopoli(printManager, params);
                }
            }
        }
    }

    /**
     * Invoice path after validatePayment. It checks the amounts again, refuses a simplified
     * invoice over the limit, builds the Pagamento and applies discount and VAT. It then sends
     * cash to the cash machine, or goes straight to doPreOperationScambioImporto with exchange
     * false, which prints an invoice.
     */
    public final void confermaPagamento() {
        try {
            int status = getPaymentStatus();

            if (status != 0) {
                if (status == 1) {
                    mostraErroreImporto(2);
                } else {
                    mostraErroreImporto(3);
                }
                return;
            } else {
                if (!isPaymentWithinTotal()) {
                    mostraErroreImporto(1);
                    return;
                } else {
                    OpenProgressBar.open(this);
                    backupReceipt = null;
                    buonoStampato = false; // lo azzero quando confermo.
                    // Difference between getImporto() and getImporto(false), worked out in cents.
                    // It is used below as a margin when checking for change.
                    double totakeAway = Converti.longToRelativeDouble(Converti.doubleToAbsoluteInteger(StaticState.ScontrinoCorrente.getImporto(), 2) - Converti.doubleToAbsoluteInteger(StaticState.ScontrinoCorrente.getImporto(false), 2), 2);

                    double leftToPay = getRemainingAmount(-1);
                    double amountToAdd = Converti.longToRelativeDouble(Converti.doubleToAbsoluteInteger((allowOverpay ? this.analyticScontrino : StaticState.ScontrinoCorrente).getImportoCliente(), 2), 2);

                    // Nothing typed: the cash field receives the whole amount.
                    if (leftToPay > 0 && (leftToPay == (amountToAdd))) {
                        ((EditText) findViewById(R.id.text_pagamenti_contanti)).setText(getRemainingText(getTextInFocus().getId()));

                    }

                    if(StaticState.ScontrinoCorrente.getCliente()!=null) {
                        // A client with an ID at or below zero gets a simplified invoice, refused
                        // above IMPORTO_MAX_FATTURA_SEMPLIFICATA.
                        if (StaticState.ScontrinoCorrente.getCliente().ID_Clienti <= 0) {
                            if (amountToAdd > StaticState.IMPORTO_MAX_FATTURA_SEMPLIFICATA) {
                                OpenProgressBar.close();
                                CustomDialogs.createDialog1Bt(this, getResources().getString(R.string.Attenzione),
                                        getResources().getString(R.string.no_cliente_fattura_sempl), getResources().getString(R.string.OK), new DismissFatturaSemplificataPopup());
                                return;
                            }
                        }
                    }
                    Pagamento pagamento = createPagamento(amountToAdd);

                    if (!pagamento.isPagamentoValido()) {
                        OpenProgressBar.close();
                        Custom_Toast.makeText(getApplicationContext(), R.string.importo_non_coerente_con_il_totale, Custom_Toast.LENGTH_SHORT).show();
                        cardPaymentEnabled = false;
                        handler.postDelayed(resetFlagRunnable, retryDelay);
                        return;
                    }

                    // In an analytic split the client discount is left to buildCopyScontrino; an
                    // equal split applies it here.
                    if (!allowOverpay || isRomana) {
                        applyClientDiscount((analyticReceipt == null ? StaticState.ScontrinoCorrente : analyticReceipt));
                    }
                    applyClientIva(analyticReceipt == null ? StaticState.ScontrinoCorrente : analyticReceipt);

                    if (pagamento.isPagamentoValido()) {
                        // An invoice needs a client.
                        if (StaticState.ScontrinoCorrente.getCliente() == null) {
                            OpenProgressBar.close();
                            CustomDialogs.createDialog1Bt(this, getResources().getString(R.string.Attenzione),
                                    getResources().getString(R.string.Nessun_Cliente), getResources().getString(R.string.OK), new DismissNoClientePopup());
                            return;
                        }

                        String temp;

                        temp = ((EditText) findViewById(R.id.text_pagamenti_contanti)).getText().toString();
                        double contantiConResto = 0;


                        // Cash is read as in createPagamento, plus the change values.
                        if (StaticState.Impostazioni.VirgolaAutomatica &&
                                (!temp.contains(",") && !temp.contains("."))) {
                            contantiConResto = (StaticState.CHS_change + (Converti.stringToDouble(temp) / 100.00) + StaticState.CHS_no_money_change);
                        } else {
                            contantiConResto = (StaticState.CHS_change + Converti.stringToDouble(temp) + StaticState.CHS_no_money_change);
                        }


                        // The cash machine is used when there is cash, or counted cash with
                        // monopoly amounts, and the machine is in use and not bypassed.
                        if ( (pagamento.getContanti() > 0 ||
                                (contantiConResto > 0 && StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.getMonopolioImportoTotale(allowOverpay) > 0)) &&
                                (SolviTecWrapper.checkPermissionSolviTec() && ! StaticState.CHS_Bypass)) {

                                if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.Righe.size() >= 1) {

                                    double contantiInclResto = 0;
                                    contantiInclResto = pagamento.getContanti();

                                    // When payments exceed the amount due plus the difference, the
                                    // cash is replaced by getResto computed with cash at zero.
                                    if((amountToAdd + totakeAway) < (pagamento.getAllPayments() + contantiInclResto)){
                                        pagamento.setContanti(0);
                                        contantiInclResto = pagamento.getResto();
                                        pagamento.setContanti(contantiInclResto);
                                    }

                                    DbManager dbManager = new DbManager();

                                    String StampaNF = dbManager.getMonopolioSettings("StampaNF").get(0);
                                    dbManager.close();

                                    // Unless StampaNF is "FIS", monopoly amounts are added to the
                                    // cash asked of the machine.
                                    if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.getMonopolioImportoTotale(allowOverpay) > 0 && !StampaNF.equals("FIS")) {
                                        contantiInclResto += StaticState.ScontrinoCorrente.getMonopolioImportoTotale(allowOverpay);
                                    }

                                    //se abilitato rounded sw mando considerare come contanti il prezzo arrotondato a 5 cent pari.
                                    if(StaticState.Impostazioni.AmountRoundedSW) {
                                        // Example: cash of 12.43 asks 12.40 of the machine and
                                        // 12.47 asks 12.45, replacing the value computed above. A
                                        // second decimal of 0 or 5 keeps that value.
                                        String amoCont = "" + pagamento.getContanti();
                                        String amoContSplitted = "";
                                        if (amoCont.contains(".")) {
                                            amoContSplitted = amoCont.split("\\.")[1];
                                            if(amoContSplitted.length()>1) {
                                                String arrtendufive = "" + amoContSplitted.charAt(1);
                                                if (arrtendufive.equals("1") || arrtendufive.equals("2") || arrtendufive.equals("3") || arrtendufive.equals("4")) {
                                                    double ArrContGtZeroUF = pagamento.getContanti() - Double.parseDouble("0.0" + Integer.parseInt(arrtendufive));
                                                    contantiInclResto = ArrContGtZeroUF;
                                                } else if (arrtendufive.equals("6") || arrtendufive.equals("7") || arrtendufive.equals("8") || arrtendufive.equals("9")) {
                                                    double ArrUFCont = pagamento.getContanti() - Double.parseDouble("0.0" + (Integer.parseInt(arrtendufive) - 5));
                                                    contantiInclResto = ArrUFCont;
                                                }
                                            }
                                        }
                                    }

                                    // On success the cash becomes the cash due plus the change
                                    // given, and the invoice is printed.
                                    SolviTecWrapper.posaPaymentExecute(this, contantiInclResto,
                                            new SolviTecWrapper.OnCallBackPOST() {
                                                @Override
                                                public void onCallBackResponse() {
                                                    try {

                                                        if (StaticState.CHS_change > 0)
                                                            CassaActivity.setRestoVal(String.format("%.2f", StaticState.CHS_change));

                                                        pagamento.setContanti(pagamento.getContantiDovuti() + StaticState.CHS_change);
                                                        doPreOperationScambioImporto(false, pagamento, 0);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    SolviTecWrapper.closeDialogPayment();
                                                }

                                                @Override
                                                public void onCallBackError(String error) {
                                                    SolviTecWrapper.closeDialogPayment();
                                                    Custom_Toast.makeText(getApplicationContext(), error, Custom_Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onCallBackInfoMessage(String message) {
                                                    if (message.equals("OpenProgressBar")) {
                                                        OpenProgressBar.open(PagamentiActivity.this);
                                                    } else if (message.equals("CashlogyShowError")) {
                                                        SolviTecWrapper.DialogPaymentManageErrors();
                                                    } else if (message.equals("CashlogyHideError")) {
                                                        SolviTecWrapper.HideDialogPaymentManageErrors();
                                                    } else if (message.indexOf("CustomDialogs") == 0) {
                                                        SolviTecWrapper.enableVers();
                                                        message = message.replace("CustomDialogs", "");

                                                        CustomDialogs.createDialog1Bt(PagamentiActivity.this, getResources().getString(R.string.solvitec_title),
                                                                message, getResources().getString(R.string.OK), new DismissSolvitecMessagePopup());

                                                    } else {
                                                        Custom_Toast.makeText(getApplicationContext(), message, Custom_Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onCallBackResponseUpdate(double result) {
                                                    SolviTecWrapper.setVisibilityTxtDialogPayment(View.VISIBLE);
                                                    SolviTecWrapper.setTextDialogPayment(String.format("%.2f", result));
                                                }
                                            });
                                    // The machine request above is sent in both cases. With
                                    // firmware rounding an error dialog is shown instead of the
                                    // payment dialog.
                                    if(StaticState.Impostazioni.AmountRoundedFW){
                                        CustomDialogs.createDialog1Bt(this, R.string.solvitec_title,
                                                R.string.Rounded_FW_chs_error, R.string.OK, new DismissRoundedFwErrorPopup());
                                        OpenProgressBar.close();
                                    }else{
                                        SolviTecWrapper.createDialogPayment(this, String.format("%.2f", contantiInclResto), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (SolviTecWrapper.isSolviTecSocketNotNull()) {
                                                    SolviTecWrapper.posaCHSDisable(PagamentiActivity.this);
                                                    SolviTecWrapper.closeDialogPayment();
                                                    OpenProgressBar.close();
                                                }
                                            }
                                        });
                                        // Returns so that the payment continues only from the
                                        // machine callback.
                                        return;
                                    }
                                } else {
                                    doPreOperationScambioImporto(false, pagamento, 0);
                                }
                        } else {
                                doPreOperationScambioImporto(false, pagamento, 0);
                        }
                    } else {
                        Custom_Toast.makeText(getApplicationContext(), R.string.importo_non_coerente_con_il_totale, Custom_Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e){
            Log.e("PosA", "", e);
            clLogger.saveLogcatToFile();
        }
    }

    /**
     * When the receipt has no lottery code, stores null, blanks the lottery label and sends
     * SET_LOTTERY_CODE with the fixed argument shown to the printer. NoOpPrinterListener receives
     * the answer.
     */
    public final void resetLotteryCode(){
        if( StaticState.ScontrinoCorrente.getLotteryCode() == null || StaticState.ScontrinoCorrente.getLotteryCode() == null ||  StaticState.ScontrinoCorrente.getLotteryCode().equals("") ) {

            StaticState.ScontrinoCorrente.setLotteryCode(null);
            if(findViewById(R.id.button_pagamenti_lottery_text) != null) {
                ((FontFixTextView) findViewById(R.id.button_pagamenti_lottery_text)).setText("");
                ((FontFixTextView) findViewById(R.id.button_pagamenti_lottery_text)).setTextColor(getColor(R.color.kp_dgrey));
            }
            PrintManager printManager = PrintManager.getInstance(this);
            final DatiStampante params = new DatiStampante();
            params.ip = StaticState.Impostazioni.Indirizzo_Ecr;
            params.porta = StaticState.Impostazioni.Porta_Ecr;
            printManager.directIO(CCusPacket.OperatingCodes.SET_LOTTERY_CODE, "00", params, new NoOpPrinterListener());
        }
    }

    /**
     * Scrolls the lower list to its last row. With one row or none there is nothing to do.
     */
    public final void scrollToLastItem() {

        if (getDetailsAdapter() == null || (getDetailsAdapter().getCount() - 1) <= 0)
            return;

        // Posted to the list's message queue, so it runs after the current UI work.
        detailsList.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                detailsList.setSelection(getDetailsAdapter().getCount() - 1);
            }
        });
    }

	/**
	 * Last value passed to syncDetailRows; the copies are rebuilt only when it changes.
	 */
	public boolean detailRowsFlag = false;

	public int idPosCC;

	public Button buttonAnalytic;

	public int pendingSelection;

	public boolean confirmEnabled;

	/** Fine variabili globali personalizzate **/


	public final void showPaymentMode(int mode) {
		// Switches the layout between modes. Every mode button is first drawn unselected. Then
		// mode 0 selects the direct layout, idContanti the equal-split one and analyticCount the
		// analytic one, tested in that order, so the first match wins. confirmEnabled is cleared
		// so that goToPay starts from the row selection.
		confirmEnabled = false;
		buttonDirect.setBackgroundDrawable(getResources().getDrawable(R.drawable.keepup_button));
		buttonAnalytic.setBackgroundDrawable(getResources().getDrawable(R.drawable.keepup_button));
		analyticPayButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.keepup_button));
		if(((Button)findViewById(R.id.bt_keepUP_analyticsfooter))!=null)
			((Button)findViewById(R.id.bt_keepUP_analyticsfooter)).setVisibility(View.GONE);
		if (mode==0) {
			buttonDirect.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.keepup_button_reverse));
			((TextView) findViewById(R.id.text_instruct_pagamenti_new))
			.setVisibility(TextView.VISIBLE);
			((TextView) findViewById(R.id.text_instruct_pagamenti_new))
					.setText(getResources().getString(
							R.string.instruzioni_paga_diretto));
			((LinearLayout) findViewById(R.id.pagamenti_AnalyticalSide))
					.setVisibility(LinearLayout.GONE);
			((LinearLayout) findViewById(R.id.pagamenti_SxSide))
					.setVisibility(LinearLayout.VISIBLE);
			((RelativeLayout) findViewById(R.id.pagamenti_DxSide_Tastierino))
					.setVisibility(RelativeLayout.VISIBLE);
			// The selection flags of both lists are cleared on a background thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					resetArtSel();
					resetArt();
				}
			}).start();
			((ListView) findViewById(R.id.pagamenti_list_art_diretto))
					.setVisibility(ListView.VISIBLE);
		} else if (mode==idContanti) {
			buttonAnalytic.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.keepup_button_reverse));
			((TextView) findViewById(R.id.text_instruct_pagamenti_new))
					.setVisibility(TextView.GONE);
			((TextView) findViewById(R.id.text_instruct_pagamenti_new))
					.setText(getResources().getString(
							R.string.instruzioni_paga_romana));
			((LinearLayout) findViewById(R.id.pagamenti_AnalyticalSide))
					.setVisibility(LinearLayout.GONE);
			((LinearLayout) findViewById(R.id.pagamenti_SxSide))
					.setVisibility(LinearLayout.VISIBLE);
			((RelativeLayout) findViewById(R.id.pagamenti_DxSide_Tastierino))
					.setVisibility(RelativeLayout.VISIBLE);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					resetArtSel();
					resetArt();
				}
			}).start();
			((ListView) findViewById(R.id.pagamenti_list_art_diretto))
					.setVisibility(ListView.GONE);
		}
		else if (mode==analyticCount) {
			analyticPayButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.keepup_button_reverse));
			if(StaticState.isA5Display())
			{
				findViewById(R.id.containerMobileAnalitica).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.textMobileHelp)).setText(getResources().getString(R.string.select));
				findViewById(R.id.containerMobileAPaga).setVisibility(View.GONE);
				findViewById(R.id.pagamenti_SxSide_Back).setVisibility(View.GONE);
				findViewById(R.id.pagamenti_SxSide_Esci).setVisibility(View.VISIBLE);
				
			}
			((TextView) findViewById(R.id.text_instruct_pagamenti_new))
			.setVisibility(TextView.VISIBLE);
			((TextView) findViewById(R.id.text_instruct_pagamenti_new))
					.setText(getResources().getString(R.string.instruzioni_paga_analitica));
			((LinearLayout) findViewById(R.id.pagamenti_AnalyticalSide))
					.setVisibility(LinearLayout.VISIBLE);
			((LinearLayout) findViewById(R.id.pagamenti_SxSide))
					.setVisibility(LinearLayout.GONE);
			((RelativeLayout) findViewById(R.id.pagamenti_DxSide_Tastierino))
					.setVisibility(RelativeLayout.GONE);
			((ListView) findViewById(R.id.pagamenti_list_art_diretto))
					.setVisibility(ListView.GONE);
			((Button)findViewById(R.id.bt_keepUP_analyticsfooter)).setText(getString(R.string.conferma));
		}
	}


	/**
	 * Rebuilds the direct copies only when copy differs from the last call, then notifies both
	 * lists on the UI thread.
	 */
	public final void syncDetailRows(boolean copy)
	{
		if(detailRowsFlag!=copy)
		{
			detailRows.clear();
			for(int i=0;i<rows.size();i++)
			{
				RigaScontrino tmp=new RigaScontrino();
				tmp.getClonedFrom(rows.get(i));
				detailRows.add(tmp);
			}
			detailRowsFlag=copy;
			runOnUiThread(new Runnable()
			{
				
				@Override
				public void run()
				{
					((PagamentiAdapter)articleListView.getAdapter()).notifyDataSetChanged();
					((PagamentiAdapter)detailList.getAdapter()).notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Sends the receipt to the customer display. In an equal split, a single fixed-menu row priced
	 * at the per-head totalAmount is shown instead, named after DescrizioneMenuFisso or the
	 * default string when that is empty.
	 */
	public final void showReceipt(Scontrino scontrino) {
		DisplayInterface displayInterface = DisplayInterface.getInstance(this);
		if (isRomana) {
			scontrino = new Scontrino();
			RigaScontrino rigaScontrino = new RigaScontrino();
			rigaScontrino.articoli_data = new Articoli();
			rigaScontrino.articoli_data.Descrizione = StaticState.Impostazioni.DescrizioneMenuFisso;
			if (rigaScontrino.articoli_data.Descrizione.isEmpty() ) {
				rigaScontrino.articoli_data.Descrizione = getString(R.string.menu_fisso);
			}
			rigaScontrino.Descrizione = rigaScontrino.articoli_data.Descrizione;
			rigaScontrino.setPrezzo(totalAmount);
			rigaScontrino.Qta = 1.0;
			scontrino.Righe.add(rigaScontrino);
		}
		// The analytic flag tells the display that a share is shown.
		displayInterface.showScontrino(scontrino, paymentType == PaymentTypeEnum.ANALITIC_DIVISION);
	}

	/**
	 * When every payment field is empty, puts the text before the first space of the total label
	 * into the cash field. The result is always false.
	 */
	public boolean SePagamentiNonCliccati() {
		if (InputChecks.textEquals((EditText) findViewById(R.id.text_pagamenti_debit),"")
				&& InputChecks.textEquals((EditText) findViewById(R.id.text_pagamenti_cc),"")
				&& InputChecks
						.textEquals((EditText) findViewById(R.id.text_pagamenti_contanti),"")
				&& InputChecks
						.textEquals((EditText) findViewById(R.id.text_pagamenti_fidelity),"")
				&& InputChecks.textEquals((EditText) findViewById(R.id.text_pagamenti_noincasso),"")
				&& InputChecks.textEquals((EditText) findViewById(R.id.text_pagamenti_buonipasto),""))
		{
			String totale=((TextView) findViewById(R.id.textImportoTotaDaPagare)).getText().toString();
			((EditText) findViewById(R.id.text_pagamenti_contanti))
				.setText(totale.split(" ")[0]);
		}

		return false;
	}

	/** controlla che NON abbiamo incassato più di quanto si dovrebbe **/
	public final boolean isPaymentWithinTotal() {
		// The no-incasso field (amountEditText) decides whether to check at all: when it is empty
		// the check passes. Otherwise its value plus the six other fields is compared with the
		// receipt total. 30.00 due with 20,00 no-incasso and 15,00 cash gives 35.00 and fails,
		// unless allowOverpay is set.
		String receivedS = amountEditText.getText().toString().replace(",", ".");
		if (!(receivedS.equals(null)) && !receivedS.equals("")) {
			double totalD = Converti.arrotonda(StaticState.ScontrinoCorrente
					.getImporto());

			double cashM = Converti.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_debit))
					.getText().toString().replace(",", ".")));
			double ccM = Converti.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_cc))
					.getText().toString().replace(",", ".")));
			double debitCardM = Converti.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_contanti))
					.getText().toString().replace(",", ".")));
			double chequeM = Converti.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_buonipasto))
					.getText().toString().replace(",", ".")));
			double bancomatM = Converti.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_fidelity))
					.getText().toString().replace(",", ".")));
			double otherM = Converti.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_cpay))
					.getText().toString().replace(",", ".")));

			double receivedD = Converti.doubleFromLocaleString(receivedS);

			receivedD += cashM;
			receivedD += ccM;
			receivedD += debitCardM;
			receivedD += chequeM;
			receivedD += bancomatM;
			receivedD += otherM;

			receivedD = Converti.arrotonda(receivedD);

			// The comparison is always against the whole receipt total; in a split allowOverpay
			// makes it pass.
			if (receivedD <= totalD || allowOverpay) {
				return true;
			} else {
				return false;
			}
		}

		return true;
	}

	/*
	 * Returns 0, 1 or 2 depending on how the entered payments cover the
	 * total and on whether the receipt has monopoly rows.
	 */
	public final int getPaymentStatus() {
		// Works in cents. Status 2 comes first when no-incasso is used with monopoly rows. Status
		// 1 means the methods counted first (card, then debit, vouchers, cash, no-incasso) already
		// reach the total while a later one is also filled: 30.00 total, 30,00 card and 5,00 cash
		// give 1. If none applies, monopoly rows with fidelity or sconto-a-pagare give 2 unless
		// StampaNF is "FIS".
		int status = 0;
		DbManager db;
		boolean fisTest;

		long
			doubleTotalM = Converti.doubleToAbsoluteInteger(Converti
							.arrotonda(StaticState.ScontrinoCorrente
									.getImporto()), 2);

		long doubleContantiM = Converti.doubleToAbsoluteInteger(Converti
							.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_contanti))
									.getText().toString().replace(",", "."))), 2);					
			
		long doubleDebitoM = Converti.doubleToAbsoluteInteger(Converti
				.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_debit))
						.getText().toString().replace(",", "."))), 2);
			
		long doubleCcM = Converti.doubleToAbsoluteInteger(Converti
				.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_cc))
						.getText().toString().replace(",", "."))), 2);
		
		long doubleBuonoM = Converti.doubleToAbsoluteInteger(Converti
				.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_buonipasto))
						.getText().toString().replace(",", "."))), 2);
		
			
		long doubleAltroM = Converti.doubleToAbsoluteInteger(Converti
				.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_noincasso))
						.getText().toString().replace(",", "."))), 2);
			
		 long	doubleFidM = Converti.doubleToAbsoluteInteger(Converti
				.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_fidelity))
						.getText().toString().replace(",", "."))), 2);
		
			long doubleCpayM = Converti.doubleToAbsoluteInteger(
					Converti
							.stringToDouble((((EditText) findViewById(R.id.text_pagamenti_cpay))
									.getText().toString().replace(",", "."))), 2);
			
				// sconto-a-pagare is the amount stored on the receipt's Pagamento, not a field.
				long doubleScontoM = Converti.doubleToAbsoluteInteger(
					StaticState.ScontrinoCorrente.pagamento.getPagamentoScontoAPagare(), 2);

			if (doubleAltroM > 0
					&& StaticState.ScontrinoCorrente.hasMonopoliRows()) {
				status = 2;
			} else if (doubleCcM >= doubleTotalM
						&& (doubleDebitoM > 0 || doubleBuonoM > 0 || doubleContantiM > 0 || doubleAltroM > 0
							|| doubleCpayM > 0)) {
					status = 1;
			} else if (doubleCcM + doubleDebitoM >= doubleTotalM
						&& (doubleBuonoM > 0 || doubleContantiM > 0 || doubleAltroM > 0 || doubleCpayM > 0)) {
					status = 1;
			} else if (doubleCcM + doubleDebitoM + doubleBuonoM >= doubleTotalM
						&& (doubleContantiM > 0 || doubleAltroM > 0	|| doubleCpayM > 0)){
					status=1;
			}else if (doubleCcM + doubleDebitoM + doubleBuonoM
							+ doubleContantiM >= doubleTotalM
						&& (doubleAltroM > 0 || doubleCpayM > 0)) {
					status=1;
			}else if (doubleCcM + doubleDebitoM + doubleBuonoM
							+ doubleContantiM + doubleAltroM >= doubleTotalM && doubleCpayM > 0){
					status=1;
			}
				else {
					db = new DbManager();
					fisTest = db.getMonopolioSettings("StampaNF")
								.get(0).equals("FIS");
					db.close();
					if (StaticState.ScontrinoCorrente.hasMonopoliRows()
								&& !fisTest
								&& (doubleFidM > 0 || doubleScontoM > 0)) {
							status = 2;
					}
				} 

		return status;
	}

	/**
	 * Updates the total to pay and shows the receipt on the customer display.
	 * @param modifyPayment if true, the existing analytic copy is reused when there is one
	 */
	public final void refreshPaymentTotal(boolean modifyPayment) {
		if(instructionLabel==null)
		{
			instructionLabel=((TextView)findViewById(R.id.textImportoTotaDaPagare));
		}
		
		// Shows the amount due. That is the share copy's amount when rows were picked (rebuilt
		// unless modifyPayment is set and a copy exists), the per-head total in an equal split
		// with no share yet, or otherwise the receipt total. The per-head line and the customer
		// display follow the same choice.
		double importoC=0;
		if(analyticScontrino.Righe!=null && analyticScontrino.Righe.size()>0)
		{
			if(!modifyPayment || analyticReceipt==null)
			{
				buildCopyScontrino();
			}
			importoC=analyticReceipt.getImportoClienteAnalitica();
			if(isRomana)
			{
				TextView t=((TextView)findViewById(R.id.kp_romana_payamount));
				StringBuilder builder=new StringBuilder();
				FormatHelper.appendFormatted(getString(R.string.txtImportoCliente), new Object[]{importoC}, builder, " ");
				StringAppender.setPriceText(StaticState.Impostazioni, builder, t);
			}
			showReceipt(analyticReceipt);
		}
		else if(isRomana)
		{
			importoC = StaticState.ScontrinoCorrente.getImportoCliente();
			// 100.00 among 3 people gives 33.33.
			totalAmount=Converti.arrotonda(StaticState.ScontrinoCorrente.getImportoCliente()/divisionCount);
			showReceipt(StaticState.ScontrinoCorrente);
		}
		else
		{
			Scontrino scontrino = StaticState.ScontrinoCorrente;
			if(scontrino!=null)
			{
				importoC = scontrino.getImportoCliente();
				showReceipt(StaticState.ScontrinoCorrente);
			}
		}
		// The label also carries the receipt's client discount mark.
		StringBuilder importoT=new StringBuilder().append(String.format(getString(R.string.txtImportoCliente), Double.valueOf(importoC)))
				.append(StaticState.ScontrinoCorrente.asteriscaScontoCliente()).append(" ");
		StringAppender.setPriceText(StaticState.Impostazioni, importoT, instructionLabel);
	}

	/**
	 * Updates the total display in the instruction label.
	 */
	public final void updateTotalDisplay() {
		if(instructionLabel==null)
		{
			instructionLabel=((TextView)findViewById(R.id.textImportoTotaDaPagare));
		}
		
		// Like refreshPaymentTotal, but it always rebuilds the copy, drops it again afterwards and
		// always sends the whole receipt to the display.
		double importoC=0;
		if (analyticScontrino.Righe!=null && analyticScontrino.Righe.size() > 0) {
			buildCopyScontrino();
			importoC=analyticReceipt.getImportoClienteAnalitica();
			if(isRomana)
			{
				TextView t=((TextView)findViewById(R.id.kp_romana_payamount));
				StringBuilder builder=new StringBuilder();
				FormatHelper.appendFormatted(getString(R.string.txtImportoCliente), new Object[]{importoC}, builder, " ");
				StringAppender.setPriceText(StaticState.Impostazioni, builder, t);
			}
			// Clearing the copy makes the next step that needs one build it afresh.
			analyticReceipt=null;
		}
		else
		{
			if(isRomana)
			{
				importoC = StaticState.ScontrinoCorrente.getImportoCliente();
				totalAmount=Converti.arrotonda(StaticState.ScontrinoCorrente.getImportoCliente()/divisionCount);
			}
			else
			{
				Scontrino scontrino = StaticState.ScontrinoCorrente;
				if(scontrino!=null)
					importoC = scontrino.getImportoCliente();
			}
		}
		StringBuilder importoT=new StringBuilder().append(String.format(getString(R.string.txtImportoCliente), Double.valueOf(importoC)))
				.append(StaticState.ScontrinoCorrente.asteriscaScontoCliente()).append(" ");
		StringAppender.setPriceText(StaticState.Impostazioni, importoT, instructionLabel);
		showReceipt(StaticState.ScontrinoCorrente);
	}

    public int pendingCount;

    public int splitCount;

    /**
     * Builds a Pagamento for hcRate from every payment field; with VirgolaAutomatica, a field
     * typed without a separator is read as cents. Cash includes the cash machine change values,
     * after which StaticState.CHS_change is reset. Monopoly amounts become the exempt total unless
     * StampaNF is "FIS". Amounts already stored on the receipt's Pagamento, such as transfer and
     * sconto-a-pagare, are copied over.
     */
    public final Pagamento createPagamento(double hcRate) {
        DbManager dbManager = new DbManager();
        boolean isHcDiscount = dbManager.getMonopolioSettings("StampaNF").get(0).equals("FIS");
        dbManager.close();

        Pagamento pagamento = new Pagamento(hcRate);
        Scontrino valueSc = StaticState.ScontrinoCorrente;
        // In a split the exempt total comes from the share.
        if (allowOverpay) {
            valueSc = analyticScontrino;
        }

        pagamento.setTotaleEsente(isHcDiscount ? 0 : valueSc.getMonopolioImportoTotale(allowOverpay));

        String editText = ((EditText) findViewById(R.id.text_pagamenti_contanti)).getText().toString();
        if (StaticState.Impostazioni.VirgolaAutomatica && !editText.contains(",") && !editText.contains(".")) {
            // Example: "2000" with no separator gives 20.00 of cash, plus the change values.
            pagamento.setContanti((Converti.stringToDouble(editText) / 100) + StaticState.CHS_change + StaticState.CHS_no_money_change);
        } else {
            pagamento.setContanti(Converti.stringToDouble(editText) + StaticState.CHS_change + StaticState.CHS_no_money_change);
        }
        editText = ((EditText) findViewById(R.id.text_pagamenti_debit)).getText().toString();
        if (StaticState.Impostazioni.VirgolaAutomatica && !editText.contains(",") && !editText.contains(".")) {
            pagamento.setDebit_cart(Converti.stringToDouble(editText) / 100);
        } else {
            pagamento.setDebit_cart(Converti.stringToDouble(editText));
        }
        editText = ((EditText) findViewById(R.id.text_pagamenti_cc)).getText().toString();
        if (StaticState.Impostazioni.VirgolaAutomatica && !editText.contains(",") && !editText.contains(".")) {
            pagamento.setCredit_car(Converti.stringToDouble(editText) / 100);
        } else {
            pagamento.setCredit_car(Converti.stringToDouble(editText));
        }
        editText = ((EditText) findViewById(R.id.text_pagamenti_fidelity)).getText().toString();
        if (StaticState.Impostazioni.VirgolaAutomatica && !editText.contains(",") && !editText.contains(".")) {
            // Fidelity and cpay are read with stringToLong, so with VirgolaAutomatica the division
            // by 100 is done on a long.
            pagamento.setPagamentoFidelity(Converti.stringToLong(editText) / 100);
        } else {
            pagamento.setPagamentoFidelity(Converti.stringToLong(editText));
        }
        editText = ((EditText) findViewById(R.id.text_pagamenti_cpay)).getText().toString();
        if (StaticState.Impostazioni.VirgolaAutomatica && !editText.contains(",") && !editText.contains(".")) {
            pagamento.setPagamentoCPay(Converti.stringToLong(editText) / 100);
        } else {
            pagamento.setPagamentoCPay(Converti.stringToLong(editText));
        }

        editText = ((EditText) findViewById(R.id.text_pagamenti_noincasso)).getText().toString();
        // No-incasso goes to goods or services when there is no client (goods if the receipt has
        // any goods) and to invoices when there is a client.
        int numBeni = StaticState.getScontrinoNumBeni(StaticState.ScontrinoCorrente);
        if (StaticState.Impostazioni.VirgolaAutomatica && !editText.contains(",") && !editText.contains(".")) {
            if (StaticState.ScontrinoCorrente.getCliente() == null) {
                if (numBeni > 0) {
                    pagamento.setNoincassoBeni(Converti.stringToDouble(editText) / 100);
                } else {
                    pagamento.setNoincassoServizi(Converti.stringToDouble(editText) / 100);
                }
            } else {
                pagamento.setNoincassoFatture(Converti.stringToDouble(editText) / 100);
            }

        } else {
            if (StaticState.ScontrinoCorrente.getCliente() == null) {
                if (numBeni > 0) {
                    pagamento.setNoincassoBeni(Converti.stringToDouble(editText));
                } else {
                    pagamento.setNoincassoServizi(Converti.stringToDouble(editText));
                }
            } else {
                pagamento.setNoincassoFatture(Converti.stringToDouble(editText));
            }

        }

        pagamento.setBuoni(StaticState.ScontrinoCorrente.parcheggio_buoni);
        pagamento.setPagamentoSatispay(StaticState.ScontrinoCorrente.pagamento.getPagamentoSatispay());
        pagamento.setPagamentoSisalpay(StaticState.ScontrinoCorrente.pagamento.getPagamentoSisalpay());
        pagamento.setPagamentoPostepay(StaticState.ScontrinoCorrente.pagamento.getPagamentoPostepay());


        pagamento.setPagamentoBonifico(StaticState.ScontrinoCorrente.pagamento.getPagamentoBonifico());
        pagamento.setPagamentoScontoAPagare(StaticState.ScontrinoCorrente.pagamento.getPagamentoScontoAPagare());

        // With the licence file and the custom pay connector, the sconto-a-pagare amount is
        // replaced by the stored fidelity amount.
        if ((SecureKeyClass.getFilePosaExist()) && (StaticState.Impostazioni.customPayPosConnectorEnable)) {
            pagamento.setPagamentoScontoAPagare(StaticState.ScontrinoCorrente.pagamento.getPagamentoFidelity());
        }

        // The non-fiscal flag follows alternateChannel.
        pagamento.setNonFiscale(alternateChannel);

        StaticState.CHS_change = 0d;
        return pagamento;
    }

    /**
     * Adds an abbuono for the amount typed in editTextInput. The keys go into the input buffer
     * after "subA" for the share or "sub" for the receipt, and handleDiscountResult handles the
     * outcome. In an equal split nothing is added.
     */
    public void addAbbuono(View view) {
        if (paymentType == PaymentTypeEnum.ANALITIC_DIVISION) {
            analyticScontrino.AddInput("subA");
            if (!InputChecks.textEquals((EditText) findViewById(R.id.editTextInput), "")) {
                for (int index = 0; index < ((EditText) findViewById(R.id.editTextInput)).getText().toString().length(); index++) {
                    analyticScontrino.AddInput(Character.toString(((EditText) findViewById(R.id.editTextInput)).getText().toString().charAt(index)));
                }
            }
            handleDiscountResult(analyticScontrino.AddAbbuono(), new Callable() {
                @Override
                public Void call() {

                    // The new share row counts as consumed once.
                    analyticScontrino.Righe.get(analyticScontrino.Righe.size() - 1).QtaConsumata = 1d;
                    getDetailsAdapter().notifyDataSetChanged();
                    updateTotalDisplay();
                    return null;
                }
            }, analyticScontrino);

        } else if ((paymentType == null) || (paymentType == PaymentTypeEnum.CASH)) {
            StaticState.ScontrinoCorrente.AddInput("sub");
            if (!InputChecks.textEquals((EditText) findViewById(R.id.editTextInput), "")) {
                for (int index = 0; index < ((EditText) findViewById(R.id.editTextInput)).getText().toString().length(); index++) {
                    StaticState.ScontrinoCorrente.AddInput(Character.toString(((EditText) findViewById(R.id.editTextInput)).getText().toString().charAt(index)));
                }
            }

            // The total is read first, so the row is added to the lists only when the abbuono
            // changed it.
            final double importoPrima = StaticState.ScontrinoCorrente.getImportoCliente();
            Scontrino.EsitoAggiuntaSconto esito = StaticState.ScontrinoCorrente.AddAbbuono();
            StaticState.ScontrinoCorrente.riordinaSeparatoriERicalcolaIveESconti();
            handleDiscountResult(esito, new Callable() {
                @Override
                public Void call() {
                    if (StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size() - 1).IsSconto() && importoPrima != StaticState.ScontrinoCorrente.getImportoCliente()) {
                        StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size() - 1).QtaDaConsumare = 1d;
                        rows.add(StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size() - 1));
                        resetDetailRows();
                        ((PagamentiAdapter) detailList.getAdapter()).notifyDataSetChanged();
                        updateTotalDisplay();
                    }
                    return null;
                }
            }, StaticState.ScontrinoCorrente);
        }

        // The input buffer is emptied whatever the outcome.
        resetBufferOperation();
    }

    /**
     * Moves one unit of the tapped row into the share. When the row belongs to a long-pressed
     * group (selectedItem), every selected row of the upper list is moved instead. The footer
     * confirm button is shown once the share has rows.
     */
    public void addArticolo(View view) {
        RigaScontrino row = (RigaScontrino) view.getTag();
        if ((row.articoli_data != null) && (row.articoli_data.reparto_data != null) && (row.articoli_data.reparto_data.selectedItem)) {
            for (int index = 0; index < rows.size(); index++) {
                if (rows.get(index).articoli_data != null && rows.get(index).articoli_data.reparto_data != null && rows.get(index).articoli_data.reparto_data.selectedItem) {
                    RigaScontrino selected = rows.get(index);
                    double pending = selected.QtaDaConsumare;
                    addArticolo(selected, false);
                    // Stepping the index back makes the loop read the same slot again. It is done
                    // only when the call moved or removed the row, so a row it skips is passed over.
                    if (!rows.contains(selected) || selected.QtaDaConsumare != pending)
                        --index;
                }
            }
        } else {
            addArticolo(row, false);
        }

        if ((analyticScontrino != null) && (analyticScontrino.Righe != null) && (analyticScontrino.Righe.size() > 0)) {
            if (!StaticState.isA5Display())
                ((Button) findViewById(R.id.bt_keepUP_analyticsfooter)).setVisibility(View.VISIBLE);
        }
        resetArtSel();
        resetArt();
    }

    /**
     * Adds a surcharge for the typed amount, to the share or to the receipt, in the same way as
     * addAbbuono.
     */
    public void addMaggiorazione(View view) {
        if (paymentType == PaymentTypeEnum.ANALITIC_DIVISION) {
            analyticScontrino.AddInput("subA");
            if (!InputChecks.textEquals((EditText) findViewById(R.id.editTextInput), "")) {
                for (int index = 0; index < ((EditText) findViewById(R.id.editTextInput)).getText().toString().length(); index++) {
                    analyticScontrino.AddInput(Character.toString(((EditText) findViewById(R.id.editTextInput)).getText().toString().charAt(index)));
                }
            }
            handleDiscountResult(analyticScontrino.AddMaggiorazione(), new Callable() {
                @Override
                public Void call() {

                    analyticScontrino.Righe.get(analyticScontrino.Righe.size() - 1).QtaConsumata = 1d;
                    getDetailsAdapter().notifyDataSetChanged();
                    updateTotalDisplay();
                    return null;
                }
            }, analyticScontrino);

        } else if ((paymentType == null) || (paymentType == PaymentTypeEnum.CASH)) {
            StaticState.ScontrinoCorrente.AddInput("sub");
            if (!InputChecks.textEquals((EditText) findViewById(R.id.editTextInput), "")) {
                for (int index = 0; index < ((EditText) findViewById(R.id.editTextInput)).getText().toString().length(); index++) {
                    StaticState.ScontrinoCorrente.AddInput(Character.toString(((EditText) findViewById(R.id.editTextInput)).getText().toString().charAt(index)));
                }
            }
            Scontrino.EsitoAggiuntaSconto esito = StaticState.ScontrinoCorrente.AddMaggiorazione();
            StaticState.ScontrinoCorrente.riordinaSeparatoriERicalcolaIveESconti();
            handleDiscountResult(esito, new Callable() {
                @Override
                public Void call() {
                    // The row is listed only when the last receipt row really is a surcharge.
                    if (StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size() - 1).IsMaggiorazione()) {
                        StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size() - 1).QtaDaConsumare = 1d;
                        rows.add(StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size() - 1));
                        resetDetailRows();
                        ((PagamentiAdapter) detailList.getAdapter()).notifyDataSetChanged();
                        updateTotalDisplay();
                    }
                    return null;
                }
            }, StaticState.ScontrinoCorrente);
        }
        resetBufferOperation();
    }

    /**
     * Percent surcharge. In an analytic share it is refused when the share already holds a
     * subtotal discount or surcharge.
     */
    public void addPMaggiorazione(View view) {
        if (paymentType == PaymentTypeEnum.ANALITIC_DIVISION) {
            boolean present = false;
            if (analyticScontrino.Righe.size() > 0) {
                for (int index = 0; index < analyticScontrino.Righe.size(); index++) {
                    if ((analyticScontrino.Righe.get(index).IsScontoSubtotale()) || (analyticScontrino.Righe.get(index).IsMaggiorazioneSubtotale())) {
                        present = true;
                        break;
                    }
                }
                if (present) {
                    Custom_Toast.makeText(this, R.string.OPERATION_IMPOSSIBLE,
                            Custom_Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            analyticScontrino.AddInput("subA");
            if (!InputChecks.textEquals((EditText) findViewById(R.id.editTextInput), "")) {
                for (int index = 0; index < ((EditText) findViewById(R.id.editTextInput)).getText().toString().length(); index++) {
                    analyticScontrino.AddInput(Character.toString(((EditText) findViewById(R.id.editTextInput)).getText().toString().charAt(index)));
                }
            }
            handleDiscountResult(analyticScontrino.AddMaggiorazionePerc(), new Callable() {
                @Override
                public Void call() {

                    analyticScontrino.Righe.get(analyticScontrino.Righe.size() - 1).QtaConsumata = 1d;
                    // The share is recomputed after the percent row is marked consumed.
                    analyticScontrino.RicalcolaIveEScontiBp();
                    getDetailsAdapter().notifyDataSetChanged();
                    updateTotalDisplay();
                    return null;
                }
            }, analyticScontrino);

        } else if ((paymentType == null) || (paymentType == PaymentTypeEnum.CASH)) {
            StaticState.ScontrinoCorrente.AddInput("sub");
            if (!InputChecks.textEquals((EditText) findViewById(R.id.editTextInput), "")) {
                for (int index = 0; index < ((EditText) findViewById(R.id.editTextInput)).getText().toString().length(); index++) {
                    StaticState.ScontrinoCorrente.AddInput(Character.toString(((EditText) findViewById(R.id.editTextInput)).getText().toString().charAt(index)));
                }
            }
            Scontrino.EsitoAggiuntaSconto esito = StaticState.ScontrinoCorrente.AddMaggiorazionePerc();
            StaticState.ScontrinoCorrente.riordinaSeparatoriERicalcolaIveESconti();
            handleDiscountResult(esito, new Callable() {
                @Override
                public Void call() {
                    if (StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size() - 1).IsMaggiorazione()) {
                        StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size() - 1).QtaDaConsumare = 1d;
                        rows.add(StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size() - 1));
                        resetDetailRows();
                        ((PagamentiAdapter) detailList.getAdapter()).notifyDataSetChanged();
                        updateTotalDisplay();
                    }
                    return null;
                }
            }, StaticState.ScontrinoCorrente);
        }
        resetBufferOperation();
    }

    /**
     * Discount. The same subtotal rule applies to a share.
     */
    public void addSconto(View view) {
        if (paymentType == PaymentTypeEnum.ANALITIC_DIVISION) {
            boolean present = false;
            if (analyticScontrino.Righe.size() > 0) {
                for (int index = 0; index < analyticScontrino.Righe.size(); index++) {
                    if ((analyticScontrino.Righe.get(index).IsScontoSubtotale()) || (analyticScontrino.Righe.get(index).IsMaggiorazioneSubtotale())) {
                        present = true;
                        break;
                    }
                }
                if (present) {
                    Custom_Toast.makeText(this, R.string.OPERATION_IMPOSSIBLE,
                            Custom_Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            analyticScontrino.AddInput("subA");
            if (!InputChecks.textEquals((EditText) findViewById(R.id.editTextInput), "")) {
                for (int index = 0; index < ((EditText) findViewById(R.id.editTextInput)).getText().toString().length(); index++) {
                    analyticScontrino.AddInput(Character.toString(((EditText) findViewById(R.id.editTextInput)).getText().toString().charAt(index)));
                }
            }
            handleDiscountResult(analyticScontrino.AddSconto(), new Callable() {
                @Override
                public Void call() {

                    analyticScontrino.Righe.get(analyticScontrino.Righe.size() - 1).QtaConsumata = 1d;
                    getDetailsAdapter().notifyDataSetChanged();
                    updateTotalDisplay();
                    return null;
                }
            }, analyticScontrino);
        } else if ((paymentType == null) || (paymentType == PaymentTypeEnum.CASH)) {
            StaticState.ScontrinoCorrente.AddInput("sub");
            if (!InputChecks.textEquals((EditText) findViewById(R.id.editTextInput), "")) {
                for (int index = 0; index < ((EditText) findViewById(R.id.editTextInput)).getText().toString().length(); index++) {
                    StaticState.ScontrinoCorrente.AddInput(Character.toString(((EditText) findViewById(R.id.editTextInput)).getText().toString().charAt(index)));
                }
            }

            StaticState.ScontrinoCorrente.getImportoCliente();
            Scontrino.EsitoAggiuntaSconto esito = StaticState.ScontrinoCorrente.AddSconto();
            // In direct mode or an equal split, the receipt (or the share copy, when one exists)
            // is re-sorted and recomputed.
            if ((!allowOverpay) || (isRomana)) {
                if (analyticReceipt == null) {
                    StaticState.ScontrinoCorrente.riordinaSeparatoriERicalcolaIveESconti();
                } else {
                    analyticReceipt.riordinaSeparatoriERicalcolaIveESconti();
                }
            }
            handleDiscountResult(esito, new Callable() {
                @Override
                public Void call() {
                    if (StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size() - 1).IsSconto()) {
                        StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size() - 1).QtaDaConsumare = 1d;
                        rows.add(StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.Righe.size() - 1));
                        resetDetailRows();
                        ((PagamentiAdapter) detailList.getAdapter()).notifyDataSetChanged();
                        updateTotalDisplay();
                    }
                    return null;
                }
            }, StaticState.ScontrinoCorrente);
        }
        resetBufferOperation();
    }

    public void annulloLastTransactionPosConnector(View view) {
        if ((StaticState.app2Payment != null) && (StaticState.app2Payment.isValid())) {
            try {
                StaticState.app2Payment.payVoid(this);
            } catch (Exception ex) {
                ex.printStackTrace();
                Custom_Toast.makeText(this, ex.getMessage(),
                        Custom_Toast.LENGTH_SHORT).show();
            }

        } else if (StaticState.Impostazioni.PosConnectorEnableScambioImporto) {
            EmvOperationResult result = StaticState.posPaxPayment.makeReversalPayment(this, StaticState.Impostazioni.PosServiceName);
            if ((result != EmvOperationResult.ACCEPTED) && (result != null)) {
                String resultStr = StaticState.posPaxPayment.getOperationEmvResultStr(result);
                CustomDialogs.createDialog1Bt(this,
                        PagamentiActivity.this.getString(R.string.pos_connector_title),
                        resultStr,
                        getString(R.string.chiudi).toUpperCase(),
                        new DismissPopupHandler());
            }
        }
    }

	public int indiceSelezionato;

	public int codicePagamentoDebit;

	public int codicePagamentoCC;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// key events from a real device are consumed, except the back key
		if (event.getDeviceId() >= 0 && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			return true;
		}
		// Events with a negative device id, and the back key, get the normal handling.
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Puts the keypad on the field of the pressed button and fills it with what is still due, or
	 * with "0,00" when nothing is left. The terminal receipts of the receipt and of the copy are
	 * cleared first. Pending weighing stops it.
	 */
	public void assegnaPagamentoA(int buttonId) {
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

				// getRemainingText returns the empty literal when nothing is left, and this
				// reference comparison catches that literal.
				if (getRemainingText(R.id.text_pagamenti_contanti) != "") {
					textContanti.setText(getRemainingText(R.id.text_pagamenti_contanti));
					// contatoreD 0 makes getTextInFocus return the cash field.
					contatoreD = 0;
					PaymentFieldHelper.focusField(this, 0, textContanti);

				} else {
					textContanti.setText("0,00");
				}

				break;
			case R.id.button_pagamenti_debit:
				EditText textDebit = (EditText) findViewById(R.id.text_pagamenti_debit);
				textDebit.requestFocus();
				textDebit.setCursorVisible(true);

				if (getRemainingText(R.id.text_pagamenti_debit) != "") {
					textDebit.setText(getRemainingText(R.id.text_pagamenti_debit));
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

				if (getRemainingText(R.id.text_pagamenti_cc) != "") {
					textCC.setText(getRemainingText(R.id.text_pagamenti_cc));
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

				if (getRemainingText(R.id.text_pagamenti_cpay) != "") {
					textCpay.setText(getRemainingText(R.id.text_pagamenti_cpay));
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

				if (getRemainingText(R.id.text_pagamenti_fidelity) != "") {
					textFidelity.setText(getRemainingText(R.id.text_pagamenti_fidelity));
					contatoreD = codicePagamentoFidelity;
					PaymentFieldHelper.focusField(this, codicePagamentoFidelity, textFidelity);

				} else {
					textFidelity.setText("0,00");
				}
				break;

			case R.id.button_pagamenti_noincasso:
				// No-incasso follows the same refusals as confermaListener: non-conforming returns
				// and cancellations, gift rows with a client, and ventilation without client VAT
				// data.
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
				if (StaticState.ScontrinoCorrente != null
						&& StaticState.ScontrinoCorrente.getCliente() != null
						&& StaticState.ScontrinoCorrente.getCliente().iva_data == null
						&& StaticState.ScontrinoCorrente
								.ventilazionePresente()) {
					Custom_Toast.makeText(this,
							R.string.error_fatt_ventilazione, Custom_Toast.LENGTH_LONG).show();
					return;
				}

				EditText textnoincasso = (EditText) findViewById(R.id.text_pagamenti_noincasso);
				textnoincasso.requestFocus();
				textnoincasso.setCursorVisible(true);

				if (getRemainingText(R.id.text_pagamenti_noincasso) != "") {
					textnoincasso.setText(getRemainingText(R.id.text_pagamenti_noincasso));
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
	 * Shows an OK dialog: 1 for credit above the total, 2 for payment above it, 3 for a method
	 * that is not allowed. Any other value uses the message of 2.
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

	/**
	 * Prints a discount voucher worth valore as a separate non-fiscal document (backupReceipt)
	 * with its own progressive. With the spooler it is stored at once; otherwise listenerStampa
	 * stores it when it has printed and then calls cancelPayment.
	 */
	public final void creaBuonoSconto(double valore) {
		RigaScontrino rigaBuono = new RigaScontrino();

		backupReceipt = new Scontrino();

		// The receipt is new, so the block runs and sets the opening date, no client and an empty
		// fidelity code.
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

		// The voucher uses the ticket VAT rate from the settings.
		rigaBuono.Iva = StaticState.Impostazioni.IvaTicket;
		rigaBuono.IvaEsenzione = "";
		rigaBuono.IVAIdECR = StaticState.Impostazioni
				.GetIVAIdECR((int) rigaBuono.Iva);

		// This replaces the price set above with the net: valore 10 with Iva 22 gives 10 / 1.22 =
		// about 8.20.
		rigaBuono.setPrezzoScontato(valore / ((rigaBuono.Iva / 100) + 1));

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

		// With the spooler no listener is passed, so the counter and the history are saved here
		// and buonoStampato is cleared.
		if (StaticState.spool_abilitato) {
			PrintManagerSpool printmanagerspool = PrintManagerSpool
					.getInstance(getApplicationContext());
			printmanagerspool.StampaBuonoSconto(dati_stampante, null);
			buonoStampato = false;

			if (backupReceipt != null) {
				// salvo scontrino su DB
				DbManager dbManager2 = new DbManager();
				dbManager2.updatePreferencesProgressiveCounters("ProgrTicket",
						"" + backupReceipt.getProgressivoScontrino());

				dbManager2.StoricizzaConto(backupReceipt,
						PagamentiActivity.this);
				dbManager2.close();

				backupReceipt = null;
			}

		} else {
			OpenProgressBar.open(this);
			printmanager.stampaBuonoSconto(dati_stampante, listenerStampa);
		}
	}

	/**
	 * Handles the on-screen keypad, using the key's tag as its value. Digits and "00" are refused
	 * once the field holds more than 9 characters, "." is ignored with VirgolaAutomatica, and the
	 * voucher field takes no digits.
	 */
	public void clickTastierino(final View v) {

		String tasto = (String) v.getTag();
		Boolean isNumeric = tasto.matches("[0-9]");
		if(tasto.equalsIgnoreCase(".") && StaticState.Impostazioni.VirgolaAutomatica){
			return;
		}
		if (isNumeric || (tasto.equals("00"))) {

			if (getTextInFocus().getText().toString().length() > 9) {
				return;
			}
		}

		// Se tasto digitato è un tasto di comando
		if (tasto.equals("c") || tasto.equals("back") || tasto.equals(".")) {
			// Se tasto è un punto controllo se posso applicarlo
			if (tasto.equals(".")) {
				// The locale's separator is added only once, and never as the first character.
				NumberFormat numberFormat = NumberFormat.getInstance();
				if (!(numberFormat instanceof DecimalFormat)) {
					return;
				}
				DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
				DecimalFormatSymbols decimalFormatSymbols = decimalFormat
						.getDecimalFormatSymbols();

				String decimalSeparator = "" + decimalFormatSymbols.getDecimalSeparator();
				if (!getTextInFocus().getText().toString().contains(decimalSeparator)
						&& getTextInFocus().getText().toString().length() > 0) {
					getTextInFocus().setText(getTextInFocus().getText().toString() + decimalSeparator);
					getTextInFocus().setSelection(
							getTextInFocus().getText().toString().length());
				}
			} // ultima parentesi del tasto '.'
			else if (tasto.equals("back")) {
				// With VirgolaAutomatica the shortened text is reformatted: "12,34" becomes "12,3"
				// and then "1,23".
				String puntoBasso = getTextInFocus().getText().toString();

				if (!puntoBasso.isEmpty()) {

					getTextInFocus().setCursorVisible(false);

					puntoBasso = puntoBasso.substring(0, puntoBasso.length() - 1);

					if (StaticState.Impostazioni.VirgolaAutomatica) {
						getTextInFocus().setText(formatValueRecharge(puntoBasso));

					} else {
						getTextInFocus().setText(puntoBasso);

					}

					return;
				}
			} // ultima parentesi del tasto 'back'

			else if (tasto.equals("c")) {
				// "c" empties the focused field. On the voucher field it asks first, then drops
				// all parked vouchers and the stored Pagamento.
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
				return;
			}

			if (StaticState.Impostazioni.VirgolaAutomatica) {

				// "00" is added as two single zeros, each reformatted: "1,23" gives "12,30" and
				// then "123,00".
				if (tasto.equals("00")) {
					getTextInFocus().setText(formatValueRecharge(getTextInFocus().getText().toString() + "0"));

					tasto = "0";
				}
				// Example: "0,12" plus 3 is "0,123", which formatValueRecharge turns into "1,23".
				getTextInFocus().setText((formatValueRecharge(getTextInFocus().getText().toString() + tasto)));

			} else {
				getTextInFocus().setText(getTextInFocus().getText().toString() + tasto);
			}

			getTextInFocus().setSelection(getTextInFocus().getText().toString().length());

		}
	}

	/**
	 * Runs after a receipt. It marks the transaction executed when operators are required, prints
	 * the equal-split summary with the first share when that is enabled, and prints the monopoly
	 * document when the receipt has monopoly rows.
	 */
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

				// The summary is a clone of the whole receipt, numbered with the preconto counter.
				scontrino_resoconto = (Scontrino) StaticState.ScontrinoCorrente
						.clone();

				DbManager dbManager = new DbManager();
				int progressivoPreconto = dbManager.GetNextProgrPreconto();
				dbManager.close();

				scontrino_resoconto
						.setProgressivoScontrino(progressivoPreconto);
				scontrino_resoconto
						.setDocumento(Scontrino.TipoDocumento.resoconto_romana);

				// The printer data is cloned so the summary does not replace the receipt being
				// printed.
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
		String TipoEmissione = impostazioni_monopoli.get(0);
		manager.close();
		if ((StaticState.ScontrinoCorrente != null)
				&& StaticState.ScontrinoCorrente.hasMonopoliRows()) {
			// stampa Monopoli
			PrintManager printmanagermonopoli = PrintManager
					.getInstance(PagamentiActivity.this);
			DatiStampante dati_stampante_monopoli = new DatiStampante();

			dati_stampante_monopoli.ip = StaticState.Impostazioni.Indirizzo_Ecr;
			dati_stampante_monopoli.porta = StaticState.Impostazioni.Porta_Ecr;

			// In a split, or with StampaNF "FIS", the monopoly print uses the share copy.
			if (allowOverpay || TipoEmissione.equals("FIS")) {
				dati_stampante_monopoli.scontrino = analyticReceipt;
			} else {
				dati_stampante_monopoli.scontrino = StaticState.ScontrinoCorrente;
			}

			// With the spooler no listener is passed; otherwise the result goes to listenerStampa.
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

    public boolean exchangeFlag;

    public Handler reenableHandler;

    public int posizioneCorrente;

    public boolean dialogAperto;

    public Runnable reenableRunnable = resetFlagRunnable;

    /**
     * Last step before printing. With cpay in use and app2Payment enabled, the cpay amount is
     * charged, and when the payment succeeds the receipt (exchange true) or the invoice is
     * printed. Otherwise, with the terminal connector and a card or debit amount, the amount
     * exchange is started, and printing follows unless it fails to start. In every other case it
     * prints at once.
     */
    public void doPreOperationScambioImporto(boolean exchange, Pagamento payment, double POSImporto) {
        this.exchangeFlag=exchange;
        if (StaticState.app2Payment != null && StaticState.app2Payment.isValid() && App2Pay.isEnabled()) {
            if(!InputChecks.textEquals(((EditText)findViewById(R.id.text_pagamenti_cpay)),""))
            {
                // The cpay amount is read as a long of cents with stringToLongCPay.
                long value = Converti.stringToLongCPay(((EditText)findViewById(R.id.text_pagamenti_cpay)).getText().toString());
                try {
                    confirmed = true;

                    if(payment!=null) {
                        this.currentPayment = payment;
                    }

                                    StaticState.app2Payment.setAlreadyProcessed(false);
                                    StaticState.app2Payment.setPaymentResult(new App2Pay.PaymentResult() {
                                        @Override
                                        public void onPaymentCompleted(boolean success, Object params) {

                                            // A successful payment unlocks the buttons and moves
                                            // the cpay amount to debit or card according to the
                                            // card used. The terminal receipt is kept so it prints
                                            // with the document.
                                            if(success){
                                                cardPaymentEnabled = true;

                                                //Check for payment type to print POS fields on receipt
                                                if (params instanceof Pair) {
                                                    Pair<Payment, CPayPrint> paymentTransactionResultEntry = (Pair<Payment, CPayPrint>)params;
                                                    Payment belvinoPayment = paymentTransactionResultEntry.first;
                                                    CPayPrint receipt = paymentTransactionResultEntry.second;
                                                    if(!belvinoPayment.getTransactions().isEmpty()) {
                                                        FundingSource fundingSources = belvinoPayment.getTransactions().get(0).getFundingSource();
                                                        if (fundingSources != null) {
                                                            Card c = fundingSources.getCard();
                                                            if (c != null) {
                                                                CardType type = c.getType();
                                                                if (type != null) {
                                                                    // The two debit types listed count as debit and any
                                                                    // other type as card: 1250 cents of cpay become
                                                                    // 12.50 of debit.
                                                                    switch (type) {

                                                                        case BANCOMAT:
                                                                        case MAESTRO: {
                                                                            payment.setDebit_cart(Converti.longToRelativeDouble(payment.getPagamentoCPay(),2));
                                                                            payment.setPagamentoCPay(0);
                                                                            break;
                                                                        }
                                                                        default: {
                                                                            payment.setCredit_car(Converti.longToRelativeDouble(payment.getPagamentoCPay(),2));
                                                                            payment.setPagamentoCPay(0);
                                                                        }
                                                                    }
                                                                } else {
                                                                    payment.setDebit_cart(Converti.longToRelativeDouble(payment.getPagamentoCPay(),2));
                                                                    payment.setPagamentoCPay(0);
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        payment.setDebit_cart(Converti.longToRelativeDouble(payment.getPagamentoCPay(),2));
                                                        payment.setPagamentoCPay(0);
                                                    }
                                                    // The terminal receipt is kept unless InvoiceSender
                                                    // is 1; in a split it goes on the share copy.
                                                    if(StaticState.Impostazioni.InvoiceSender != 1) {
                                                        if (allowOverpay) {
                                                            analyticReceipt.posPaymentCustomerSerialized = new Gson().toJson(receipt);
                                                        } else {
                                                            StaticState.ScontrinoCorrente.posPaymentCustomerSerialized = new Gson().toJson(receipt);
                                                        }
                                                    }

                                                }
                                                // For the other result types the receipt goes on the
                                                // current receipt. PaxResponse and PoSP17Response
                                                // also choose between card (card type 1) and debit.
                                                if (params instanceof CPayServiceRes.Payment) {
                                                    CPayPrint response = new CPayPrint();
                                                    response.type = POS_CONNECTOR_PRN_TYPE_ENUM.PRINT_FROM_SERVICE;
                                                    response.setReceiptService(((CPayServiceRes.Payment) params).getReceipt());
                                                    StaticState.ScontrinoCorrente.posPaymentCustomerSerialized = new Gson().toJson(response);
                                                }

                                                if (params instanceof CPayPrint) {
                                                    StaticState.ScontrinoCorrente.posPaymentCustomerSerialized = new Gson().toJson(params);
                                                }



                                                if(params instanceof PaxResponse){
                                                    PaxResponse response = (PaxResponse) params;
                                                    if (response.getCardType() == 1) {
                                                        payment.setCredit_car(Converti.longToRelativeDouble(payment.getPagamentoCPay(),2));
                                                        payment.setPagamentoCPay(0);
                                                    } else if (response.getCardType() == 0) {
                                                        payment.setDebit_cart(Converti.longToRelativeDouble(payment.getPagamentoCPay(),2));
                                                        payment.setPagamentoCPay(0);
                                                    }

                                                    StaticState.ScontrinoCorrente.posPaymentCustomerSerialized = new Gson().toJson(((PaxResponse) params).getReceiptObj(false));
                                                }

                                                if(params instanceof PoSP17Response){
                                                    PoSP17Response response = (PoSP17Response) params;
                                                    if (response.getCard() == 1) {
                                                        payment.setCredit_car(Converti.longToRelativeDouble(payment.getPagamentoCPay(),2));
                                                        payment.setPagamentoCPay(0);
                                                    } else {
                                                        payment.setDebit_cart(Converti.longToRelativeDouble(payment.getPagamentoCPay(),2));
                                                        payment.setPagamentoCPay(0);
                                                    }

                                                    StaticState.ScontrinoCorrente.posPaymentCustomerSerialized = new Gson().toJson(response.getReceipt());
                                                }

                                                if(exchange) {
                                                    try {
                                                        printPagamento(payment);
                                                    } catch (Exception e) {
                                                        throw new RuntimeException(e);
                                                    }
                                                }else{
                                                    try {
                                                        stampaFatturaPagamento(payment);
                                                    } catch (InterruptedException ignored) {
                                                    }
                                                }

                                            }else{
                                                // On failure the progress bar closes, any terminal
                                                // receipt returned is printed on its own through the
                                                // spooler, and the error text is shown in a dialog.
                                                OpenProgressBar.close();
                                                String errorMessage = "";
                                                if (params instanceof Result) {
                                                    errorMessage = ((Result) params).getTransactionResultCode();
                                                }
                                                if(params instanceof CPayServiceRes.Payment){
                                                    errorMessage = ((CPayServiceRes.Payment)params).getResult();
                                                }
                                                if(params instanceof Payment){
                                                    Payment p = (Payment) params;
                                                    if(!p.getTransactions().isEmpty())
                                                    errorMessage = p.getTransactions().get(0).getProcessorResponse().getStatusMessage();
                                                    else
                                                    errorMessage = p.getStatus().toString();
                                                }

                                                if (params instanceof CPayPrint) {
                                                    DatiStampante ds = new DatiStampante();
                                                    ds.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                                                    ds.porta = StaticState.Impostazioni.Porta_Ecr;
                                                    PrintManagerSpool pm = PrintManagerSpool.getInstance(PagamentiActivity.this);
                                                    ds.scontrino = new Scontrino();
                                                    ds.scontrino.posPaymentCustomerSerialized = new Gson().toJson(params);
                                                    pm.StampaPOSReceipt(ds, null);
                                                }

                                                if (params instanceof PaxResponse) {
                                                    DatiStampante ds = new DatiStampante();
                                                    ds.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                                                    ds.porta = StaticState.Impostazioni.Porta_Ecr;
                                                    PrintManagerSpool pm = PrintManagerSpool.getInstance(PagamentiActivity.this);
                                                    ds.scontrino = new Scontrino();
                                                    PaxResponse response = ((PaxResponse)params);
                                                    if (response.getReceipt() != null) {
                                                        ds.scontrino.posPaymentCustomerSerialized = new Gson().toJson(((PaxResponse) params).getReceiptObj(false));
                                                    }
                                                    pm.StampaPOSReceipt(ds, null);

                                                    errorMessage = response.getErrorCode();
                                                }

                                                if (params instanceof PoSP17Response){
                                                    DatiStampante ds = new DatiStampante();
                                                    ds.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                                                    ds.porta = StaticState.Impostazioni.Porta_Ecr;
                                                    PrintManagerSpool pm = PrintManagerSpool.getInstance(PagamentiActivity.this);
                                                    ds.scontrino = new Scontrino();
                                                    ds.scontrino.posPaymentCustomerSerialized = new Gson().toJson(((PoSP17Response)params).getReceipt());
                                                    pm.StampaPOSReceipt(ds, null);

                                                    errorMessage = ((PoSP17Response)params).getError();
                                                }

                                                CustomDialogs.createDialog1Bt(PagamentiActivity.this,
                                                        getString(R.string.solvitec_cash_boxfill), errorMessage,
                                                        PagamentiActivity.this.getString(R.string.OK),
                                                        new DismissDialogListener());
                                            }
                                        }
                                    });

                                    // payCard starts the charge. Unless starting fails, the
                                    // buttons are unlocked after 60 seconds through
                                    // reenableRunnable.
                                    StaticState.app2Payment.payCard(this, value);

                                    reenableHandler = new Handler();
                                    reenableHandler.postDelayed(reenableRunnable, 60000);
                                } catch (Exception ex) {
                                    // reenableHandler may be null or may still hold a handler from an
                                    // earlier call. Only callbacks posted on it are removed.
                                    if(reenableHandler!=null)
                                        reenableHandler.removeCallbacks(reenableRunnable);
                                    OpenProgressBar.close();
                                    Custom_Toast.makeText(PagamentiActivity.this, ex.getMessage(), Custom_Toast.LENGTH_SHORT).show();

                                }
            } else {
                if(exchange) {
                    try {
                        printPagamento(payment);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        stampaFatturaPagamento(payment);
                    } catch (InterruptedException ignored) {
                    }
                }

            }

        }else {

            // Terminal connector path: used when amount exchange is on, a card or debit field is
            // filled and the connector exists.
            boolean inputChecks = false;
            if (!(InputChecks.textEquals(((EditText) findViewById(R.id.text_pagamenti_debit)), ""))
                    || !(InputChecks.textEquals(((EditText) findViewById(R.id.text_pagamenti_cc)), ""))) {
                inputChecks = true;
            }
            if ((StaticState.Impostazioni.PosConnectorEnableScambioImporto) && inputChecks && (StaticState.posPaxPayment != null))
            {
                confirmed = true;

                this.currentPayment = payment;
                String blankDebitPaxPayment = ((EditText) findViewById(R.id.text_pagamenti_debit)).getText().toString();
                String blankCCPayment = ((EditText) findViewById(R.id.text_pagamenti_cc)).getText().toString();

                this.exchangeFlag=exchange;
                // A false return means the exchange did not start: the progress bar closes and
                // nothing is printed. Otherwise printing continues below.
                if(!StaticState.posPaxPayment.doScambioImportoPosConnector(this, dialogAperto, blankDebitPaxPayment, blankCCPayment,
                        new ScambioCancelCallback(this),
                        new ScambioDialogCallback(this),
                        new ScambioErrorCallback(this)
                )){
                    OpenProgressBar.close();

                    return;
                }

            }

            if(exchange) {
                try {
                    printPagamento(payment);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }else{
                try {
                    stampaFatturaPagamento(payment);
                } catch (InterruptedException ignored) {
                }
            }

        }
    }

    public void doScambioImporto(boolean isContoFocus) {
        ImpostazioniFields fields = StaticState.Impostazioni;
        String ipPaxPayment = fields.IP_Scambio_Importo;
        String portPaxPayment = fields.Port_Scambio_Importo;

        //Ottiene i dati numerici dai campi
        String blankPaxPayment = ((EditText)findViewById(R.id.text_pagamenti_debit)).getText().toString();
        String blankCCPayment = ((EditText)findViewById(R.id.text_pagamenti_cc)).getText().toString();
        double debitPayment = Converti.stringToDouble(blankPaxPayment);
        double ccPayment = Converti.stringToDouble(blankCCPayment);

    }

    /**
     * Re-enables the payment buttons and fields listed here.
     */
    public final void enableAllPaymentControls()
    {
        findViewById(R.id.button_pagamenti_debit).setEnabled(true);
        findViewById(R.id.button_pagamenti_cc).setEnabled(true);
        findViewById(R.id.button_pagamenti_contanti).setEnabled(true);
        findViewById(R.id.button_pagamenti_fidelity).setEnabled(true);
        findViewById(R.id.button_pagamenti_buonipasto).setEnabled(true);
        findViewById(R.id.button_pagamenti_noincasso).setEnabled(true);
        ((EditText) findViewById(R.id.text_pagamenti_cc)).setEnabled(true);
        ((EditText) findViewById(R.id.text_pagamenti_buonipasto)).setEnabled(true);
        ((EditText) findViewById(R.id.text_pagamenti_contanti)).setEnabled(true);
        ((EditText) findViewById(R.id.text_pagamenti_fidelity)).setEnabled(true);
        ((EditText) findViewById(R.id.text_pagamenti_debit)).setEnabled(true);
        ((EditText) findViewById(R.id.text_pagamenti_noincasso)).setEnabled(true);
    }

    // Returns the index of the first row with the same quantity and price, or -1
    public int getRowIndex(LinkedList<RigaScontrino> rigaToFindIndex, RigaScontrino riga) {
        int index;
        for (index = 0; index < rigaToFindIndex.size(); index++) {

            if ((rigaToFindIndex.get(index).Qta == riga.Qta) && (rigaToFindIndex.get(index).getPrintablePrezzo() == riga.getPrintablePrezzo())) {
                return index;
            }
        }
        return -1;
    }


    // Returns the input field of the payment type in focus and highlights its image
    public EditText getTextInFocus() {

        // Any contatoreD value not matched below, such as 3 or 5, ends in the no-incasso field.
        if (contatoreD == selectedCount) {

            setColorImagePayment(selectedCount);
            return (EditText) findViewById(R.id.text_pagamenti_debit);
        } else if (contatoreD == selectedIndex) {

            setColorImagePayment(selectedIndex);
            return (EditText) findViewById(R.id.text_pagamenti_cc);
        } else if (contatoreD == 0) {

            setColorImagePayment(0);
            return (EditText) findViewById(R.id.text_pagamenti_contanti);
        } else if (contatoreD == colorIndex) {

            setColorImagePayment(colorIndex);
            return (EditText) findViewById(R.id.editTextInput);
        } else if (contatoreD == buoniPastoFocusIndex) {

            setColorImagePayment(buoniPastoFocusIndex);
            return (EditText) findViewById(R.id.text_pagamenti_buonipasto);
        } else if (contatoreD == codicePagamentoFidelity) {

            setColorImagePayment(codicePagamentoFidelity);
            return (EditText) findViewById(R.id.text_pagamenti_fidelity);
        } else if (contatoreD == codicePagamentoCpay) {

            setColorImagePayment(codicePagamentoCpay);
            return (EditText) findViewById(R.id.text_pagamenti_cpay);
        } else {

            setColorImagePayment(codicePagamentoNoIncasso);
            return (EditText) findViewById(R.id.text_pagamenti_noincasso);
        }
    }

    /**
     * Toggles the extra customer tools panel and its arrow icon.
     */
    public void expandCustomersTools(View v) {

        if (((LinearLayout) findViewById(R.id.containerMobileCustomersOther)).getVisibility() == View.VISIBLE) {
            ((LinearLayout) findViewById(R.id.containerMobileCustomersOther)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.btMobileCustomersOther)).setImageDrawable(getResources().getDrawable(R.drawable.keepup_tri_cus));
        } else {
            ((LinearLayout) findViewById(R.id.containerMobileCustomersOther)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.btMobileCustomersOther)).setImageDrawable(getResources().getDrawable(R.drawable.keepup_tri_cus_close));
        }
    }


    // Formattazione importo ricarica
    public String formatValueRecharge(String importo) {

        // Reformats the digits as an amount with two decimals after each key press. "5" becomes
        // "0,05"; "0,05" plus 7 is "0,057", which becomes "0,57"; "1,23" plus 4 becomes "12,34".
        // Text of 11 characters or more is returned unchanged.
        if (importo.length() < 11) {

            if (importo.length() > 1) {
                // Three characters with a comma in the middle, as after a backspace on "1,23", are
                // shifted: "1,2" becomes "0,12".
                if (importo.length() == 3 && importo.charAt(1) == ',') {
                    importo = importo.replace(",", "");
                    importo = importo.replace(".", "");
                    importo = "0," + importo;
                } else if (importo.length() >= 2) {
                    if (importo.startsWith("0,0") || importo.startsWith("0.0")) {
                        importo = importo.substring(3, importo.length());
                        importo = "0," + importo;
                    } else {
                        // togliamo i separatori , .
                        importo = importo.replace(",", "");
                        importo = importo.replace(".", "");
                        // uno zero iniziale viene scartato, due sole cifre diventano tre
                        if (importo.startsWith("0") || importo.startsWith("0")) {
                            importo = importo.substring(1);
                        } else if (importo.length() == 2) {
                            importo = "0" + importo;
                        }
                        int start = importo.length() - 2;
                        importo = importo.substring(0, start) + "," + importo.substring(start);
                    }
                } else {
                    importo = "";
                }
            } else {
                importo = "0,0" + importo;
            }
        }
        return importo;
    }

    /**
     * Back key of the mobile layout. From the analytic selection it shows the preview, from the
     * payment side it toggles goToPay, and otherwise it returns to the selection.
     */
    public void generalBack(View view) {
        if (((LinearLayout) findViewById(R.id.containerMobileAnalitica)).getVisibility() == View.VISIBLE) {
            goToPreviewA(null);
        } else if (((LinearLayout) findViewById(R.id.pagamenti_SxSide)).getVisibility() == View.VISIBLE) {
            goToPay(null);
        } else {
            goToBackA(null);
        }
    }

    public void goToBackA(View view) {
        ((TextView) findViewById(R.id.textMobileHelp)).setText(getResources().getString(R.string.select));
        findViewById(R.id.containerMobileAnalitica).setVisibility(View.VISIBLE);
        findViewById(R.id.containerMobileAPaga).setVisibility(View.GONE);
        findViewById(R.id.pagamenti_SxSide_Back).setVisibility(View.GONE);
        findViewById(R.id.pagamenti_SxSide_Esci).setVisibility(View.VISIBLE);
    }

    /**
     * In analytic mode, switches between row selection and the payment side; the footer button
     * reads back or confirm to match.
     */
    public void goToPay(View v) {
        if (paymentType == PaymentTypeEnum.ANALITIC_DIVISION && !confirmEnabled) {
            confirmEnabled = true;
            ((LinearLayout) findViewById(R.id.pagamenti_AnalyticalSide)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.pagamenti_SxSide)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.pagamenti_DxSide_Tastierino)).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.bt_keepUP_analyticsfooter)).setText(getString(R.string.back));
            if(StaticState.isA5Display() && paymentType == PaymentTypeEnum.ANALITIC_DIVISION) {
                findViewById(R.id.pagamenti_SxSide_Back).setVisibility(View.VISIBLE);
                findViewById(R.id.pagamenti_SxSide_Esci).setVisibility(View.GONE);
            }

        } else if (paymentType == PaymentTypeEnum.ANALITIC_DIVISION && confirmEnabled) {
            confirmEnabled = false;
            ((LinearLayout) findViewById(R.id.pagamenti_AnalyticalSide)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.pagamenti_SxSide)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.pagamenti_DxSide_Tastierino)).setVisibility(View.GONE);
            ((Button) findViewById(R.id.bt_keepUP_analyticsfooter)).setText(getString(R.string.conferma));
        }

    }

    /**
     * Returns the on-screen view of position, or a new view built by the adapter when the row is
     * off screen; that view is not attached to the list.
     */
    public View getViewByPosition(int position, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (position < firstListItemPosition || position > lastListItemPosition ) {
            return listView.getAdapter().getView(position, null, listView);
        } else {
            final int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    public int lastRequestCode;

    public DocumentRemoteServer.DbRows_StoricoConti storicoContiRows;

    public boolean secondaryMode;

    public boolean refreshPending;

    public int contatore;

    public PrintErrorListener printErrorListener;

    /**
     * Mobile preview of the share: shows the remove hint and the pay area, and shows the pay
     * button only when the share has rows.
     */
    public void goToPreviewA(View view) {
        ((TextView) findViewById(R.id.textMobileHelp)).setText(getResources().getString(R.string.remove));
        findViewById(R.id.containerMobileAnalitica).setVisibility(View.GONE);
        findViewById(R.id.containerMobileAPaga).setVisibility(View.VISIBLE);
        findViewById(R.id.pagamenti_SxSide_Back).setVisibility(View.VISIBLE);
        findViewById(R.id.pagamenti_SxSide_Esci).setVisibility(View.GONE);
        // the analytic division button is shown only when there are lines to split
        if (analyticScontrino != null && analyticScontrino.Righe != null && analyticScontrino.Righe.size() > 0) {
            ((Button) findViewById(R.id.keepup_mobile_payanalyticaldiv)).setVisibility(View.VISIBLE);
        } else {
            ((Button) findViewById(R.id.keepup_mobile_payanalyticaldiv)).setVisibility(View.GONE);
        }
    }

    public void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (currentFocus != null) {
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Runs after a document printed (showErrorDialog false) or failed and must be stored as failed
     * (true). It clears the card terminal receipts, prints the orders directly when a printer is
     * given, stores the document in the history with its progressive, shows the change and calls
     * cancelPayment; a pending voucher is stored instead. With no-money change, it finally prints
     * the last stored document again through stampaScontrinoRegalo.
     */
    public void listenerStampa(final DatiStampante printer, final boolean showErrorDialog) {
        StaticState.ScontrinoCorrente.posPaymentCustomerSerialized = null;
        StaticState.ScontrinoCorrente.posPaymentMerchantSerialized = null;
        if (analyticReceipt != null) {
            analyticReceipt.setReceiptPosCustomer(null);
            analyticReceipt.setReceiptPosMerchant(null);
        }

        StaticState.ScontrinoCorrente.setReceiptPosCustomer(null);
        StaticState.ScontrinoCorrente.setReceiptPosMerchant(null);
        // In a split the share copy is the document; in direct mode it is the current receipt.
        boolean isComanda = allowOverpay;
        boolean isDocEmpty = false;

        if (isComanda) {
            if (printer != null) {
                if (isRomana) {
                    // In an equal split the orders are printed with the first share only.
                    if (!comandeStampate) {
                        PrintManagerSpool.getInstance(getApplicationContext()).StampaComandeDirette(printer, null);
                        comandeStampate = true;
                    }
                } else {
                    PrintManagerSpool.getInstance(getApplicationContext()).StampaComandeDirette(printer, null);
                }
            }
            if (analyticReceipt != null) {
                // A failed document is stored with progressive 0 and errorPrintingDoc set.
                if (showErrorDialog) {
                    analyticReceipt.setProgressivoScontrino(0);
                    analyticReceipt.errorPrintingDoc = true;

                }
            } else {
                isDocEmpty = true;
            }
        } else {
            if (StaticState.ScontrinoCorrente == null) {
                isDocEmpty = true;
            } else {

                if (printer != null)
                    PrintManagerSpool.getInstance(getApplicationContext()).StampaComandeDirette(printer, null);

                if (showErrorDialog) {
                    StaticState.ScontrinoCorrente.setProgressivoScontrino(0);
                    StaticState.ScontrinoCorrente.errorPrintingDoc = true;

                }
            }
        }

        // A printed voucher takes precedence: it is stored under ProgrTicket, and cancelPayment
        // then runs for it.
        if (backupReceipt != null) {
            DbManager dbManager = new DbManager();
            dbManager.updatePreferencesProgressiveCounters("ProgrTicket", "" + backupReceipt.getProgressivoScontrino());
            dbManager.StoricizzaConto(backupReceipt, this);
            dbManager.close();
            backupReceipt = null;
            cancelPayment();

        } else if (!isDocEmpty) {
            DbManager dbManager = new DbManager();
            if (allowOverpay || isRomana) {
                // The counter named by nomeProgressivo advances to the number just printed.
                dbManager.updatePreferencesProgressiveCounters(nomeProgressivo, "" + analyticReceipt.getProgressivoScontrino());
                if (isRomana)
                    romanaPayment.romanaEditScnCorrente();
                if (allowOverpay) {
                    if (isRomana)
                        storicoContiRows = dbManager.StoricizzaContoDivisioneRomana(analyticReceipt, this);
                    else
                        storicoContiRows = dbManager.StoricizzaContoDivisioneAnalitica(analyticReceipt, this);

                    // Amounts paid by the extra methods belong to this share only, so they are
                    // zeroed on the receipt's Pagamento before the next share.
                    if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.pagamento != null) {
                        if (StaticState.ScontrinoCorrente.pagamento.getPagamentoSatispay() > 0) {
                            StaticState.ScontrinoCorrente.pagamento.setPagamentoSatispay(0d);
                        }
                        if (StaticState.ScontrinoCorrente.pagamento.getPagamentoSisalpay() > 0) {
                            StaticState.ScontrinoCorrente.pagamento.setPagamentoSisalpay(0d);
                        }
                        if (StaticState.ScontrinoCorrente.pagamento.getPagamentoPostepay() > 0) {
                            StaticState.ScontrinoCorrente.pagamento.setPagamentoPostepay(0d);
                        }
                        if (StaticState.ScontrinoCorrente.pagamento.getPagamentoBonifico() > 0) {
                            StaticState.ScontrinoCorrente.pagamento.setPagamentoBonifico(0d);
                        }
                        StaticState.ScontrinoCorrente.pagamento.getBuoni().size();
                        StaticState.ScontrinoCorrente.pagamento.setBuoni(new ArrayList<>());
                        if (StaticState.ScontrinoCorrente.pagamento.getPagamentoScontoAPagare() > 0) {
                            StaticState.ScontrinoCorrente.pagamento.setPagamentoScontoAPagare(0d);
                        }
                        if (StaticState.ScontrinoCorrente.pagamento.getPagamentoFidelity() > 0) {
                            StaticState.ScontrinoCorrente.pagamento.setPagamentoFidelity(0L);
                        }
                    }
                } else {
                    storicoContiRows = dbManager.StoricizzaConto(analyticReceipt, this);
                }

                if (analyticReceipt != null && analyticReceipt.pagamento != null && analyticReceipt.pagamento.getResto() > 0)
                    CassaActivity.setRestoVal(Converti.ArrotondaEccesso(analyticReceipt.pagamento.getResto()));
            } else {
                dbManager.updatePreferencesProgressiveCounters(nomeProgressivo, "" + StaticState.ScontrinoCorrente.getProgressivoScontrino());
                storicoContiRows = dbManager.StoricizzaConto(StaticState.ScontrinoCorrente, this);
                if (StaticState.ScontrinoCorrente.pagamento.getResto() > 0)
                    CassaActivity.setRestoVal(Converti.ArrotondaEccesso(StaticState.ScontrinoCorrente.pagamento.getResto()));
            }

            dbManager.close();

            // While payment is blocked for the QR dialog, the screen is kept open.
            if (!isPaymentBlocked) {
                cancelPayment();
                // After an equal-split share, romanaPayment.resetRomana runs and, if the receipt
                // still exists, the total is shown again reusing the copy.
                if (isRomana) {
                    romanaPayment.resetRomana();
                    if (StaticState.ScontrinoCorrente != null) {
                        refreshPaymentTotal(true);
                    }
                }
            }
        } else if (!isRomana) {
            if (backupReceipt != null) {
                DbManager dbManager = new DbManager();
                dbManager.updatePreferencesProgressiveCounters("ProgrTicket", "" + backupReceipt.getProgressivoScontrino());
                dbManager.StoricizzaConto(backupReceipt, this);
                dbManager.close();
                backupReceipt = null;
            }
            cancelPayment();

        }

        // No-money change is printed on a copy of the last stored document loaded from the
        // history, and is then reset.
        if (StaticState.CHS_no_money_change != 0) {
            DbManager dbManager = new DbManager();
            List<StoricoConti> listStorico = dbManager.cercaUltimiDocStorico();
            Scontrino scn = dbManager.CaricaScontrinoDaStorico(listStorico.get(0).ID_StoricoConti, false);
            dbManager.close();
            DatiStampante printerSpool = new DatiStampante();
            printerSpool.ip = StaticState.Impostazioni.Indirizzo_Ecr;
            printerSpool.porta = StaticState.Impostazioni.Porta_Ecr;
            printerSpool.scontrino = scn;
            printerSpool.scontrino.CHS_no_money_change = StaticState.CHS_no_money_change;
            StaticState.CHS_no_money_change = 0d;
            PrintManager.getInstance(PagamentiActivity.this)
                    .stampaScontrinoRegalo(printerSpool,
                            new StampanteListener() {
                                @Override
                                public void stampaToast(String text) {
                                }

                                @Override
                                public void riceviMessaggio(final RispostaStampante response) {
                                    if (!PagamentiActivity.this.isFinishing()) {
                                        PagamentiActivity.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                switch (response) {
                                                    case SUCCESS:
                                                        break;
                                                    default:
                                                        PrinterMessageUtils.showPrinterResponse(response, PagamentiActivity.this.getApplicationContext(), 2000);
                                                        break;
                                                }
                                            }
                                        });
                                    }
                                }
                            });
        }
    }

    /**
     * Opens the lottery code screen. Returns and receipts with a client cannot use it.
     */
    public void lotteryCode(View view) {
        if (StaticState.ScontrinoCorrente != null && (StaticState.ScontrinoCorrente.isDocumentoReso() || StaticState.ScontrinoCorrente.getCliente() != null)) {
            Custom_Toast.makeText(this, getString(R.string.lottery_reso_error), Custom_Toast.LENGTH_LONG).show();
        } else {
            Intent incasso = new Intent(this, LotteryCodeActivity.class);
            startActivity(incasso);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches results: 3021 is the fidelity card read, pendingCount the voucher screen,
        // 19981 the recovery after a failed print and 19980 the app2Payment card payment.
        // posPaymentUtils.onResult and app2Payment then see every result except 19981, which
        // returns early.
        super.onActivityResult(requestCode, resultCode, data);
        boolean codeIsCorrect = false;
        String fidelityCode = null;
        if (requestCode == 3021) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                String codice = extras.getString("FidelityCode");
                // a fidelity code is 12 or 13 digits
                if (codice != null && (codice.length() == 13 || codice.length() == 12)) {
                    codeIsCorrect = true;
                    // Any non-digit character rejects the code, and a rejected code shows an error
                    // dialog.
                    for (int i = 0; i < codice.length(); i++) {
                        if (!Character.isDigit(codice.charAt(i))) {
                            codeIsCorrect = false;
                            break;
                        }
                    }
                    if (codeIsCorrect) {
                        fidelityCode = codice;
                    }
                }
            }
            // A null code is passed when the read was cancelled or the code was invalid.
            runOnUiThread(new FidelityTextUpdater(this, fidelityCode));
            if (resultCode == android.app.Activity.RESULT_OK && !codeIsCorrect) {
                CustomDialogs.createDialog1Bt(PagamentiActivity.this, getResources().getString(R.string.Attenzione),
                        getResources().getString(R.string.Fidelity_code_invalid),
                        getResources().getString(R.string.OK), new CloseDialogClick());
            }

        }
        else if (requestCode == pendingCount) {
            // The voucher field receives what is still due without it.
            EditText editText = (EditText) findViewById(R.id.text_pagamenti_buonipasto);
            String surplus = getRemainingText(R.id.text_pagamenti_buonipasto);
            editText.setText(surplus);
        }
        else if (requestCode == 19981) {
            // recovery_action 1 stores the document as failed, 2 prints it again with the same
            // Pagamento, and 3 cancels the last card transaction. A missing extra gives 4, which
            // does nothing.
            int res = data.getIntExtra("recovery_action", 4);
            if (res == 1) {
                listenerStampa(null, true);
            } else if (res == 2) {
                try {
                    if (exchangeFlag) {
                        printPagamento(currentPayment);
                    } else {
                        try {
                            stampaFatturaPagamento(currentPayment);
                        } catch (InterruptedException ie) {
                        }
                        ;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (res == 3) {
                annulloLastTransactionPosConnector(null);
            }
            return;
        }
        else if (requestCode == 19980) {
            try {
                initialized = true;
                // Cb2Result reads the app2Payment answer. A payment answer copies the card
                // receipts to the receipt and the copy, moves the whole card amount to debit or
                // card by card type, and prints on OK or prints the error receipt otherwise. Any
                // other operation prints its receipt on a new empty Scontrino and closes the
                // screen.
                Cb2ResponseKUS response = StaticState.app2Payment.Cb2Result(data);
                if (response != null) {


                    if (StaticState.app2Payment.getLastOperationType() == App2Pay.OPERATION_TYPE.PAYMENT) {

                        if (StaticState.ScontrinoCorrente != null) {
                            StaticState.ScontrinoCorrente.setReceiptPosCustomer(response.getReceiptListCustomer());
                            StaticState.ScontrinoCorrente.setReceiptPosMerchant(response.getReceiptListMerchant());
                        }

                        if (analyticReceipt != null) {
                            analyticReceipt.setReceiptPosCustomer(response.getReceiptListCustomer());
                            analyticReceipt.setReceiptPosMerchant(response.getReceiptListMerchant());
                        }

                        if (currentPayment != null) {
                            // Example: 10.00 card and 5.00 debit, answered as a debit card, become
                            // 15.00 debit.
                            double card = currentPayment.getCredit_car() +
                                    currentPayment.getDebit_cart();
                            if (response.getCardType() == Cb2ResponseKUS.CardType.DEBIT) {
                                currentPayment.setDebit_cart(card);
                                currentPayment.setCredit_car(0);
                            } else {
                                currentPayment.setCredit_car(card);
                                currentPayment.setDebit_cart(0);
                            }
                        }

                        if (response.getResult() == Cb2ResponseKUS.Result.OK) {
                            if (exchangeFlag) {
                                printPagamento(currentPayment);
                            } else
                                stampaFatturaPagamento(currentPayment);
                        } else {
                            StaticState.app2Payment.printReceiptPosErrorTrx(this, alternateChannel,
                                    StaticState.Impostazioni.Indirizzo_Ecr,
                                    StaticState.Impostazioni.Porta_Ecr,
                                    (analyticReceipt != null ? analyticReceipt : StaticState.ScontrinoCorrente));
                        }
                    } else {
                        StaticState.ScontrinoCorrente = new Scontrino();
                        StaticState.ScontrinoCorrente.setReceiptPosMerchant(response.getReceiptListMerchant());
                        if (StaticState.app2Payment.getLastOperationType() == App2Pay.OPERATION_TYPE.VOID)
                            StaticState.ScontrinoCorrente.setReceiptPosCustomer(response.getReceiptListCustomer());
                        StaticState.app2Payment.printReceiptPosErrorTrx(this, alternateChannel,
                                StaticState.Impostazioni.Indirizzo_Ecr,
                                StaticState.Impostazioni.Porta_Ecr,
                                StaticState.ScontrinoCorrente);
                        closeActivity();
                    }
                }
            } catch (Exception e) {
                // Errors only close the progress bar.
                OpenProgressBar.close();
            }
        }

        // The terminal result leads back to validatePayment (print mode 1) or concludiPagamento,
        // on the UI thread. Fiscal error type 1 stores the document as failed instead.
        posPaymentUtils.onResult(requestCode, resultCode, data, StaticState.ScontrinoCorrente,
                new PosPaymentUtils.OnLaunchPayment() {
                    @Override
                    public void onLaunchPaymentListener(PosPayment posPayment) {
                        PagamentiActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                if (posPaymentUtils.getPrintMode() == 1) {
                                    validatePayment(PagamentiActivity.this);
                                } else {
                                    concludiPagamento(PagamentiActivity.this);
                                }
                            }
                        });
                    }
                },
                new PosPaymentUtils.OnErrorFiscalPrint() {
                    @Override
                    public void onErrorFiscalPrintListener(final int typeErrorFiscal) {
                        PagamentiActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // Fiscal error type 1 stores the document as failed to print,
                                // using the printer held by the print listener (listenerStampa).
                                if (typeErrorFiscal == 1) {
                                    PrintErrorListener errorListener = listenerStampa;
                                    PagamentiActivity.this.listenerStampa(errorListener.printer, true);
                                } else {
                                    if (posPaymentUtils.getPrintMode() == 1) {
                                        validatePayment(PagamentiActivity.this);
                                    } else {
                                        concludiPagamento(PagamentiActivity.this);
                                    }
                                }

                            }
                        });
                    }

                }

        );

        if (StaticState.app2Payment != null)
            StaticState.app2Payment.onActivityResult(PagamentiActivity.this, requestCode, resultCode, data);

    }

    /**
     * Completion of a reversal started by annulloLastTransactionPosConnector. It shows the
     * reversed amount on success or the mapped error otherwise, and then prints the terminal
     * receipt.
     */
    @EmvMakeReversalCompleted
    public void onAnnulloLastTransactionPosConnector(final EmvMakeReversalResult reversalResult) {
        StaticState.posPaxPayment.onCompletedReversal(this, reversalResult,
                new Payments.OnReversalPerformed() {
                    @Override
                    public void onListenerTransactionPerformed(EmvMakeReversalResult result) {
                        PagamentiActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // the amount is in cents
                                double amount = (double) reversalResult.getAmount();
                                String message = String.format(PagamentiActivity.this.getString(R.string.pos_connector_reversalvalue),
                                        amount / 100.0);
                                CustomDialogs.createDialog1Bt(PagamentiActivity.this,
                                        PagamentiActivity.this.getString(R.string.pos_connector_title), message,
                                        PagamentiActivity.this.getString(R.string.chiudi).toUpperCase(),
                                        new CloseDialogClick());
                            }
                        });
                    }
                },
                new Payments.OnReversalPerformed() {
                    @Override
                    public void onListenerTransactionPerformed(final EmvMakeReversalResult result) {
                        PagamentiActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                PosConnectorUIResponse uiResponse = StaticState.posPaxPayment.getEmvTransactionResultCode(result.getTransactionResultCode());
                                CustomDialogs.createDialog1Bt(PagamentiActivity.this,
                                        PagamentiActivity.this.getString(R.string.pos_connector_title),
                                        uiResponse.getUiResult(),
                                        PagamentiActivity.this.getString(R.string.chiudi).toUpperCase(),
                                        new CloseDialogClick());
                            }
                        });
                    }
                });
        // The terminal receipt is printed whatever the outcome.
        PosConnectorAction action = new PosConnectorAction(reversalResult);
        StaticState.posPaxPayment.doStampaPosConnector(this, action);
    }

    /**
     * Back is refused during an equal split with take-away orders. Otherwise the fields are
     * cleared, the monitor ticket is sent and the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (StaticState.Impostazioni.StampaComandaTakeW && isRomana) {
            Custom_Toast.makeText(this, R.string.operazione_in_corso, Custom_Toast.LENGTH_LONG).show();
        } else {
            clearCampiPagamento(true);
            if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.Righe != null) {
                Thread monitorTicketSenderSpool = new Thread(new DMonitorTicketSender());
                monitorTicketSenderSpool.start();
            }
            closeActivity();

        }
    }

    public int pendingIndex;

    public onOneClick printClickListener = ricevutaClickListener;

    /**
     * Builds the screen. It chooses the layout (mobile on A5 displays, mirrored when LayoutMancino
     * is set), hides buttons by licence and settings, and fills rows and detailRows from the
     * receipt. It wires the lists, mode buttons, payment fields and listeners, and can click a
     * mode button at start through the "openPayment" extra.
     */
    @Override
    public  void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        StaticState.Impostazioni.setContestoBanco(getApplicationContext());
        setContentView(R.layout.keepup_payments);
        if (StaticState.isA5Display())
            setContentView(R.layout.keepup_payments_mobile);


        // Left-handed layout: the three panels are detached and added back in a mirrored order
        // that also depends on the orientation.
        if (StaticState.Impostazioni.LayoutMancino) {

            LinearLayout pagamenti_dx_Side = findViewById(R.id.pagamenti_DxSide);
            LinearLayout pagamenti_sx_Side = findViewById(R.id.pagamenti_SxSide);
            LinearLayout pagamenti_analitica_Side = findViewById(R.id.pagamenti_AnalyticalSide);

            ((LinearLayout) findViewById(R.id.containerKeepMain)).removeAllViews();

            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
                ((LinearLayout) findViewById(R.id.containerKeepMain)).addView(pagamenti_sx_Side);
                ((LinearLayout) findViewById(R.id.containerKeepMain)).addView(pagamenti_analitica_Side);
                ((LinearLayout) findViewById(R.id.containerKeepMain)).addView(pagamenti_dx_Side);
            }
            else{
                ((LinearLayout) findViewById(R.id.containerKeepMain)).addView(pagamenti_dx_Side);
                ((LinearLayout) findViewById(R.id.containerKeepMain)).addView(pagamenti_sx_Side);
                ((LinearLayout) findViewById(R.id.containerKeepMain)).addView(pagamenti_analitica_Side);
            }

        }

        // SecureKeyClass licence features decide which buttons are hidden or shown; the numbers
        // are checked as they stand.
        if(SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111)){
            findViewById(R.id.pagamenti_DxSide_Diretto).setVisibility(View.GONE);
            findViewById(R.id.pagamenti_DxSide_Analitica).setVisibility(View.GONE);
            findViewById(R.id.pagamenti_DxSide_Romana).setVisibility(View.GONE);
            findViewById(R.id.pagamenti_SxSide_Esci_Bt1).setVisibility(View.GONE);
            findViewById(R.id.pagamenti_DxSide_back).setVisibility(View.VISIBLE);
        }

        if(SecureKeyClass.getFilePosaExist() && !SecureKeyClass.isEnabledFeatures(112)){
            findViewById(R.id.pagamenti_SxSide_Metodo7).setVisibility(View.GONE);
        }

        // Metodo8 is hidden when the licence file exists and App2Pay is off; otherwise Metodo7 is
        // hidden, overriding the check above.
        if(SecureKeyClass.getFilePosaExist() && !App2Pay.isEnabled()){
            findViewById(R.id.pagamenti_SxSide_Metodo8).setVisibility(View.GONE);
        }else{
            findViewById(R.id.pagamenti_SxSide_Metodo7).setVisibility(View.GONE);
        }

        // Any external amount exchange swaps the cpay button image.
        if(StaticState.Impostazioni.Enable_Scambio_Importo ||
            StaticState.Impostazioni.Enable_Scambio_Importo_Pax ||
            StaticState.Impostazioni.customPaxPosConnectorEnable){
            ((ImageButton)findViewById(R.id.button_pagamenti_cpay)).setImageDrawable(AppCompatResources.getDrawable(this,R.drawable.pos_esterno));
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // With POS payments, the card group replaces Metodo2 and the card caption changes.
        if (StaticState.Impostazioni.Enable_POS) {
            ((LinearLayout) findViewById(R.id.pagamenti_SxSide_Metodo2)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.pagamenti_SxSide_Metodo_Ini)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.pagamenti_SxSide_Metodo_Fini)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.button_pagamenti_cc_text)).setText(R.string.Payment_cards);
        }

        if( StaticState.VARIANTS.NEXI.toString().equals("custom") ) {
            findViewById(R.id.pagamenti_SxSide_Metodo2).setVisibility(View.GONE);
            findViewById(R.id.pagamenti_SxSide_Metodo3).setVisibility(View.GONE);
        }

        initialized=false;

        posPaymentUtils = new PosPaymentUtils(this);

        // Shows the receipt total; the share is still empty at this point.
        updateTotalDisplay();

        /* data corrente */
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();

        //Get current date
        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = cal.getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
        String currentDate = dateFormat.format(currentLocalTime);

        TextView timeTextView = (TextView) findViewById(R.id.pagamenti_DxSide_Time_Txt1);
        timeTextView.setText(currentDate + "");

        View hourButton = findViewById(R.id.pagamenti_DxSide_User);
        hourButton.setVisibility(View.GONE);

        detailList = (ListView) findViewById(R.id.pagamenti_list_art_diretto);

        /**
         * Raccoglie le righe con articolo (o di solo sconto)
         * azzerando la quantità consumata
         */
        for (RigaScontrino riga : StaticState.ScontrinoCorrente.Righe) {

            // Rows with an article, or with article 0 and a discount, enter the upper list with
            // their full quantity unconsumed.
            if (riga.IdArticolo > 0 || (riga.IdArticolo == 0 && riga.Sconto > 0))
            {
                riga.QtaDaConsumare = riga.Qta;
                riga.QtaConsumata = 0;
                rows.add(riga);
            }
        }

        detailRows.clear();

        RigaScontrino clone;
        for (int i=0 ; i < rows.size() ; i++) {
            clone = new RigaScontrino();
            clone.getClonedFrom(rows.get(i));
            detailRows.add(clone);
        }

        // The direct list shows copies, so share changes do not alter its rows.
        detailList.setAdapter(new PagamentiAdapter(this, detailRows, R.layout.row_pag_dett_piu_black, false, null));

        buttonDirect = (Button) findViewById(R.id.pagamenti_DxSide_Diretto);
        // Direct button. Switching from another mode resets the split, client, fields and lists
        // and goes back to CASH. Pressing it while already in CASH only clears isRomana and
        // romanaPayment.
        buttonDirect.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        if (StaticState.isA5Display()) {
                            TextView paymentType = findViewById(R.id.textMobilePayType);
                            paymentType.setText(getResources().getString(R.string.paga_Diretto));
                        }

                        isRomana=false;
                        romanaPayment=null;

                        if (paymentType != PaymentTypeEnum.CASH) {

                            setDiscountButtonsEnabled(PagamentiActivity.this, true);
                            resetBufferOperation();
                            paymentType = PaymentTypeEnum.CASH;
                            resetTicketMonitor(PagamentiActivity.this);
                            clearCliente();
                            resetPagamentiUI();
                            resetSplitRows(PagamentiActivity.this);
                            findViewById(R.id.pagamenti_list_art).setVisibility(View.GONE);
                            findViewById(R.id.pagamenti_list_art_sel).setVisibility(View.GONE);
                            findViewById( R.id. pagamenti_list_art_diretto ).setVisibility( View. VISIBLE );
                            LinearLayout layoutKeepUpRomana = findViewById(R.id.kp_romana_pay);
                            layoutKeepUpRomana.setVisibility(View.GONE);
                            setDirectView(true);
                            resetToCash(PagamentiActivity.this);
                        }
                    }
                });

        buttonAnalytic = (Button) findViewById(R.id.pagamenti_DxSide_Romana);
        // PaymentTypeClickListener handles the equal-split button.
        buttonAnalytic.setOnClickListener(new PaymentTypeClickListener(this));

        analyticPayButton = (Button) findViewById(R.id.pagamenti_DxSide_Analitica);

        // Analytic button: refused while weighing or when the receipt has gift or saldo-acconto
        // rows. Switching to it resets client and fields and, once spreadDiscounts answers true,
        // sets up the analytic split.
        analyticPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(startWeighing()) {
                    return;
                }

                if(  StaticState.ScontrinoCorrente != null &&
                        ( StaticState.ScontrinoCorrente.omaggioPresente() || StaticState.ScontrinoCorrente.saldoAccontoPresente() )  )
                {
                    Custom_Toast.makeText(PagamentiActivity.this,getResources().getString(R.string.err_sa_om_analitica), Custom_Toast.LENGTH_LONG).show();
                    return;
                }

                if( paymentType != PaymentTypeEnum.ANALITIC_DIVISION ) {
                    setDiscountButtonsEnabled( PagamentiActivity.this , true );
                    resetBufferOperation();
                    paymentType = PaymentTypeEnum.ANALITIC_DIVISION;
                    showPaymentMode(analyticCount);
                    resetTicketMonitor( PagamentiActivity.this );
                    clearCliente();
                    resetPagamentiUI();
                    PagamentiActivity.spreadDiscounts(PagamentiActivity.this, new OnSpalmaScontiResponse() {
                        @Override
                        public void onResponse(final boolean isDirect) {
                            if(isDirect) {
                                allowOverpay = true;
                                isRomana = false;
                                divisionCount = 0;
                                showAnalyticRows();
                                findViewById( R.id. pagamenti_list_art ).setVisibility( View. VISIBLE );
                                findViewById( R.id. pagamenti_list_art_sel ).setVisibility( View. VISIBLE );

                                LinearLayout layoutKeepUpRomana = findViewById(R.id.kp_romana_pay);
                                layoutKeepUpRomana.setVisibility(View.GONE);
                                if( StaticState.isA5Display() ) {
                                    TextView paymentType = findViewById(R.id.textMobilePayType);
                                    paymentType.setText(getResources().getString(R.string.paga_Analitica));
                                    findViewById(R.id.containerMobileAPaga).setVisibility(View.GONE);
                                }
                                findViewById( R.id. pagamenti_list_art_diretto ).setVisibility( View. GONE );

                                setDirectView(false);
                            }
                        }
                    });
                }
            }
        });

        showPaymentMode(0);

        Button confermaButton = (Button) findViewById(R.id.button_pagamenti_conferma);
        confermaButton.setOnClickListener(confermaListener);

        Button fatturaButton = (Button) findViewById(R.id.button_pagamenti_fattura);
        fatturaButton.setOnClickListener(fatturaListener);

        Button ricevutaButton = (Button) findViewById(R.id.button_pagamenti_ricevuta);
        // printClickListener is ricevutaClickListener.
        ricevutaButton.setOnClickListener(printClickListener);

        EditText editTextPagamentiDebit = (EditText) findViewById(R.id.text_pagamenti_debit);
        // Each field accepts only digits and the configured decimal separator.
        editTextPagamentiDebit.setKeyListener(DigitsKeyListener.getInstance("0123456789" + Costanti.separatore_decimale));

        EditText editTextPagamentiCC = (EditText) findViewById(R.id.text_pagamenti_cc);
        editTextPagamentiCC.setKeyListener(DigitsKeyListener.getInstance("0123456789" + Costanti.separatore_decimale));

        EditText editTextPagamentiContanti = (EditText) findViewById(R.id.text_pagamenti_contanti);
        editTextPagamentiContanti.setKeyListener(DigitsKeyListener.getInstance("0123456789" + Costanti.separatore_decimale));

        EditText editTextPagamentiNoIncasso = (EditText) findViewById(R.id.text_pagamenti_noincasso);
        editTextPagamentiNoIncasso.setKeyListener(DigitsKeyListener.getInstance("0123456789" + Costanti.separatore_decimale));

        EditText editTextInput = (EditText) findViewById(R.id.editTextInput);
        editTextInput.setKeyListener(DigitsKeyListener.getInstance("0123456789" + Costanti.separatore_decimale));

        EditText editTextPagamentiFidelity = (EditText) findViewById(R.id.text_pagamenti_fidelity);
        editTextPagamentiFidelity.setKeyListener(DigitsKeyListener.getInstance("0123456789" + Costanti.separatore_decimale));

        EditText editTextPagamentiCpay = (EditText) findViewById(R.id.text_pagamenti_cpay);
        editTextPagamentiCpay.setKeyListener(DigitsKeyListener.getInstance("0123456789" + Costanti.separatore_decimale));

        // Touch listeners are not set on A5 displays.
        if (!StaticState.isA5Display()) {
            editTextPagamentiDebit.setOnTouchListener(new DebitTouchListener(this));
            editTextPagamentiCC.setOnTouchListener(new CcTouchListener(this));
            editTextPagamentiContanti.setOnTouchListener(new ContantiTouchListener(this));
            editTextPagamentiNoIncasso.setOnTouchListener(new PagamentiNoIncassoTouchListener(this));
            editTextInput.setOnTouchListener(new PagamentiInputTouchListener(this));
            editTextPagamentiFidelity.setOnTouchListener(new FidelityFieldTouchListener(this));
            editTextPagamentiCpay.setOnTouchListener(new CpayFieldTouchListener(this));
        }

        // The fields start at "0,00"; the voucher field starts empty and onResume fills it.
        editTextPagamentiDebit.setText("0,00");
        editTextPagamentiCC.setText("0,00");
        editTextPagamentiContanti.setText("0,00");
        editTextPagamentiNoIncasso.setText("0,00");
        editTextInput.setText("0,00");
        editTextPagamentiFidelity.setText("0,00");
        editTextPagamentiCpay.setText("0,00");

        EditText editTextPagamentiBuoniPasto = (EditText) findViewById(R.id.text_pagamenti_buonipasto);
        editTextPagamentiBuoniPasto.setText("");

        editTextPagamentiDebit.setOnFocusChangeListener(new DebitFocusListener(this));
        editTextPagamentiCC.setOnFocusChangeListener(new CardFieldFocusListener(this));
        editTextPagamentiContanti.setOnFocusChangeListener(new CashFieldFocusListener(this));
        editTextPagamentiNoIncasso.setOnFocusChangeListener(new NoIncassoFieldFocusListener(this));
        editTextInput.setOnFocusChangeListener(new InputFieldFocusListener(this));
        editTextPagamentiFidelity.setOnFocusChangeListener(new FidelityFocusListener(this));
        editTextPagamentiCpay.setOnFocusChangeListener(new CpayFocusListener(this));

        setColorImagePayment(colorIndex);

        // amountEditText is the no-incasso field that isPaymentWithinTotal reads. A client with
        // CorrispettivoNonPagato starts with the whole amount as no-incasso.
        amountEditText = editTextPagamentiNoIncasso;
        if (StaticState.ScontrinoCorrente.getCliente()!=null && StaticState.ScontrinoCorrente.getCliente().CorrispettivoNonPagato)
            amountEditText.setText(Converti.ArrotondaEccesso(StaticState.ScontrinoCorrente.getImportoCliente()));

        // A long press toggles non-fiscal mode and the button caption. Switching it on needs the
        // EstrattoConto right; switching it off does not.
        findViewById( R.id. button_pagamenti_conferma ). setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (alternateChannel) {
                    alternateChannel = false;
                    Button confermaButton = (Button) findViewById(R.id.button_pagamenti_conferma);
                    confermaButton.setText(R.string.stampa_scontrino);
                } else {
                    HelperOperatori helperOperatori = new HelperOperatori(PagamentiActivity.this);
                    if (helperOperatori.controllaSeOperatorePuo(HelperOperatori.settoreVerifica.EstrattoConto)) {
                        alternateChannel = true;
                        Button confermaButton = (Button) findViewById(R.id.button_pagamenti_conferma);
                        confermaButton.setText(R.string.stampa_scontrino_non_fiscale);
                    }
                }
                return true;
            }
        });

        findViewById( R.id. pagamenti_list_art ).setVisibility( View. GONE );
        findViewById( R.id. pagamenti_list_art_sel ).setVisibility(View.GONE);

        setDirectView(true);

        /* divisione del conto: alla "Romana" o dettagliata */
        checkBoxPrint = (CheckBox) findViewById(R.id.checkBoxDividiConto);

        // Checking the box offers an equal or a detailed split. Unchecking it returns the caption
        // and lists to direct payment.
        checkBoxPrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    AlertDialog dialog = new AlertDialog.Builder(PagamentiActivity.this).create();
                    dialog.setTitle(R.string.dividi_conto);
                    dialog.setMessage(getString(R.string.come_vuoi_dividere_il_conto));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alla_romana), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            String pax = "";
                            // The people count is prefilled with the table's PAX when that is
                            // above 1.
                            if (StaticState.ScontrinoCorrente.getTavolo() != null && StaticState.ScontrinoCorrente.getTavolo().getPAX() > 1)
                                pax = StaticState.ScontrinoCorrente.getTavolo().getPAX()+"";

                            final EditText input = new EditText(PagamentiActivity.this);
                            input.setText(pax);
                            input.setSelection(input.getText().length());
                            input.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                            new AlertDialog.Builder(PagamentiActivity.this)
                                    .setTitle(R.string.inserire_il_numero_di_persone)
                                    .setView(input)
                                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            // Text that is not a whole number leaves divisionCount
                                            // at 0. A count of 0 or 1 cancels silently, with the
                                            // checkbox still checked.
                                            try {
                                                divisionCount = 0;
                                                divisionCount = Integer.parseInt(input.getText().toString());
                                            } catch (NumberFormatException e) {
                                            }

                                            if (divisionCount <= 1)
                                                return;

                                            isRomana = true;
                                            checkBoxPrint.setText(getResources().getString(R.string.dividi_conto) + ": " + divisionCount + getResources().getString(R.string.conti_uguali));

                                            updateTotalDisplay();

                                            applyRomanaDivision();

                                        }
                                    })
                                    .setNegativeButton(R.string.Annulla, new NoOpDialogClickListener()).show();
                        }

                    });

                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.Dettagliato), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            // Detailed split: discounts are spread without asking and the analytic
                            // lists are shown.
                            StaticState.ScontrinoCorrente.spalmaSconti();
                            isRomana = false;
                            divisionCount = 0;

                            showAnalyticRows();

                            findViewById(R.id.pagamenti_list_art).setVisibility(View.VISIBLE);
                            findViewById(R.id.pagamenti_list_art_sel).setVisibility(View.VISIBLE);

                            setDirectView(false);

                        }

                    });

                    dialog.show();

                } else {
                    updateTotalDisplay();

                    checkBoxPrint.setText(R.string.dividi_conto);

                    findViewById(R.id.pagamenti_list_art).setVisibility(View.GONE);
                    findViewById(R.id.pagamenti_list_art_sel).setVisibility(View.GONE);

                    setDirectView(true);

                }
            }

        });


        /* elenco righe sopra
         */
        articleListView = (ListView) findViewById(R.id.pagamenti_list_art);
        // Upper list adapter. With licence feature 100, a long press in analytic mode selects
        // every row with the same parent department, or clears the selection when the row is
        // already selected; addArticolo then moves the whole group.
        final PagamentiAdapter pagamentiAdapter = new PagamentiAdapter(this, rows, R.layout.row_pag_dett_piu_black, true, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if(SecureKeyClass.isEnabledFeatures(100)) {
                    if (((RigaScontrino) view.getTag()).articoli_data == null ||
                            ((RigaScontrino) view.getTag()).articoli_data.reparto_data == null ||
                            paymentType != PaymentTypeEnum.ANALITIC_DIVISION)
                        return false;

                    //seleziona le righe dello stesso reparto padre, oppure annulla la selezione
                    if (!((RigaScontrino) view.getTag()).articoli_data.reparto_data.selectedItem) {
                        int checkIDreparto = ((RigaScontrino) view.getTag()).articoli_data.reparto_data.RepartoParent;

                        for (int x = 0; x < rows.size(); x++) {
                            if (rows.get(x).articoli_data == null || rows.get(x).articoli_data.reparto_data == null)
                                continue;
                            if (rows.get(x).articoli_data.reparto_data.RepartoParent == checkIDreparto)
                                rows.get(x).articoli_data.reparto_data.selectedItem = true;
                            else
                                rows.get(x).articoli_data.reparto_data.selectedItem = false;
                        }
                    } else {
                        resetArt();
                    }

                    ((PagamentiAdapter) articleListView.getAdapter()).notifyDataSetChanged();
                }
                
                return false;
            }
        });

        articleListView.setAdapter(pagamentiAdapter);


        /* elenco righe selezionate sotto
         */
        detailsList = (ListView) this.findViewById(R.id.pagamenti_list_art_sel);
        // Lower list adapter, with the same grouping for rmArticolo.
        final PagamentiAdapter pagamentiSelAdapter = new PagamentiAdapter(this, analyticScontrino.Righe, R.layout.row_pag_dett_meno, true, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if(SecureKeyClass.isEnabledFeatures(100)) {


                    if (((RigaScontrino) view.getTag()).articoli_data == null ||
                            ((RigaScontrino) view.getTag()).articoli_data.reparto_data == null ||
                            paymentType != PaymentTypeEnum.ANALITIC_DIVISION)
                        return false;

                    //seleziona le righe dello stesso reparto padre, oppure annulla la selezione
                    if (!((RigaScontrino) view.getTag()).articoli_data.reparto_data.selectedItem) {
                        int checkIDreparto = ((RigaScontrino) view.getTag()).articoli_data.reparto_data.RepartoParent;

                        for (int x = 0; x < analyticScontrino.Righe.size(); x++) {
                            if (analyticScontrino.Righe.get(x).articoli_data == null || analyticScontrino.Righe.get(x).articoli_data.reparto_data == null)
                                continue;
                            if (analyticScontrino.Righe.get(x).articoli_data.reparto_data.RepartoParent == checkIDreparto)
                                analyticScontrino.Righe.get(x).articoli_data.reparto_data.selectedItem = true;
                            else
                                analyticScontrino.Righe.get(x).articoli_data.reparto_data.selectedItem = false;
                        }
                    } else {
                        resetArtSel();
                    }

                    getDetailsAdapter().notifyDataSetChanged();
                }

                return false;
            }
        });

        detailsList.setAdapter(pagamentiSelAdapter);

        // The ricevuta button is shown only with StampaRicevutaFiscale.
        if (StaticState.Impostazioni.StampaRicevutaFiscale)
            findViewById(R.id.button_pagamenti_ricevuta).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.button_pagamenti_ricevuta).setVisibility(View.GONE);



        // With a cash machine in use and not bypassed, the equal-split button is hidden except for
        // one machine model.
        if(SolviTecWrapper.checkPermissionSolviTec() && !StaticState.CHS_Bypass){
            if(SolviTecWrapper.getSolviTecModel()!= SolviTecWrapper.SolviTecModelEnum.CASHMATIC) {
                findViewById(R.id.pagamenti_DxSide_Romana).setVisibility(View.GONE);
            }
        }
        // Cancellations, returns and licence feature 113 keep only direct payment, hide the
        // invoice button and hide the customer area; in portrait its height is set to 0 instead.
        if(StaticState.ScontrinoCorrente.isDocumentoAnnullo()||StaticState.ScontrinoCorrente.isDocumentoReso() ||
                ( SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) ) {
            findViewById(R.id.pagamenti_DxSide_Romana).setVisibility(View.GONE);
            findViewById(R.id.pagamenti_DxSide_Analitica).setVisibility(View.GONE);
            findViewById(R.id.pagamenti_DxSide_Diretto).setVisibility(View.GONE);
            findViewById(R.id.button_pagamenti_fattura).setVisibility(View.GONE);
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !StaticState.isA5Display()) {
                LinearLayout customerLayout = findViewById(R.id.customer_layout);
                customerLayout.setVisibility(View.INVISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) customerLayout.getLayoutParams();
                layoutParams.height = 0;
                customerLayout.setLayoutParams(layoutParams);
            }else
                findViewById(R.id.customer_layout).setVisibility(View.GONE);
        }


        LayoutInflater li = LayoutInflater.from(getBaseContext());
        View myView = li.inflate(R.layout.keepup_view_button, null);
        ListView viewButton = (ListView) findViewById(R.id.pagamenti_list_art_sel);
        // Adding the footer wraps detailsList's adapter in a HeaderViewListAdapter, which
        // getDetailsAdapter unwraps.
        viewButton.addFooterView(myView, null, false);
        ((Button) findViewById(R.id.bt_keepUP_analyticsfooter)).setVisibility(View.GONE);


        // Each field turns orange when its amount is above zero.
        colorAmountFields(R.id.text_pagamenti_contanti);
        colorAmountFields(R.id.text_pagamenti_debit);
        colorAmountFields(R.id.text_pagamenti_cc);
        colorAmountFields(R.id.text_pagamenti_noincasso);
        colorAmountFields(R.id.text_pagamenti_buonipasto);
        colorAmountFields(R.id.text_pagamenti_fidelity);
        colorAmountFields(R.id.text_pagamenti_cpay);

        // An "openPayment" of 1, 2 or 3 clicks the direct, equal-split or analytic button after a
        // 1 ms delay, so the click runs after onCreate has returned.
        if(getIntent().hasExtra("openPayment")){
            int paymentId = Integer.parseInt(getIntent().getStringExtra("openPayment"));
            if(paymentId == 1){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                buttonDirect.performClick();
                            }
                        });
                    }
                }, 1);

            }else if(paymentId == 2){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                buttonAnalytic.performClick();
                            }
                        });
                    }
                }, 1);
            }else if(paymentId == 3){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                analyticPayButton.performClick();
                            }
                        });
                    }
                }, 1);
            }
        }

        // Shows the custom fixed-menu name when one is set, except on A5 displays.
        String newMenuDescription = StaticState.Impostazioni.DescrizioneMenuFisso;
        if(newMenuDescription!= null && !newMenuDescription.isEmpty() && !StaticState.isA5Display()){
            TextView menuDescription = findViewById(R.id.kp_romana_desc);
            menuDescription.setText(StaticState.Impostazioni.DescrizioneMenuFisso);
        }

        // A long press on exit during an equal split with take-away orders leaves the split and
        // closes the screen through onBackPressed, which would otherwise refuse.
        findViewById(R.id.pagamenti_SxSide_Esci_Bt1).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(StaticState.Impostazioni.StampaComandaTakeW){
                    if(isRomana){
                        isRomana=false;
                        exitFromView(v);
                    }
                }
                return false;
            }
        });

    }

    public Scontrino auxScontrino;

    public boolean waitingResult;

    public boolean modified;

    public boolean locked;

    public boolean selectionMode;

    public boolean posConnectorActionPending;

    public int selectedRow;

    public Dialog dialog;

    /**
     * Completion of a terminal payment started through doPreOperationScambioImporto. On success
     * the whole card amount goes to debit or card by card type, and the receipt (exchange true) or
     * the invoice through confermaPagamento follows. On failure the mapped error is shown.
     */
    @EmvMakePaymentCompleted
    public void onMakePaymentResult(EmvMakePaymentResult paymentResult) {
        // Nascondo il messaggio
        dialog.dismiss();
        POS_CONNECTOR_PRN_TYPE_ENUM pos_connector_prn_type_enum = StaticState.posPaxPayment.onCompletedPayment(this, paymentResult, new Payments.OnTransactionPerformed() {
            @Override
            public void onListenerTransactionPerformed(EmvTransactionResultCode emvTransactionResultCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // dialogAperto, true during this step, is the value
                        // doPreOperationScambioImporto passes to the connector.
                        dialogAperto = true;
                        if (currentPayment != null) {
                            double credit = currentPayment.getCredit_car();
                            double debit = currentPayment.getDebit_cart();
                            double tot = credit + debit;
                            if (paymentResult.getCardType() == EmvCardType.DEBIT) {
                                currentPayment.setDebit_cart(tot);
                                currentPayment.setCredit_car(0);
                            } else {
                                currentPayment.setCredit_car(tot);
                                currentPayment.setDebit_cart(0);
                            }
                        }
                        if (exchangeFlag) {
                            try {
                                printPagamento(currentPayment);
                            } catch (Exception ex) {}
                        } else {
                            confermaPagamento();
                        }
                        dialogAperto = false;
                    }
                });
            }
        }, new Payments.OnTransactionPerformed() {
            @Override
            public void onListenerTransactionPerformed(EmvTransactionResultCode emvTransactionResultCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PosConnectorUIResponse response = StaticState.posPaxPayment.getEmvTransactionResultCode(emvTransactionResultCode);
                        CustomDialogs.createDialog1Bt(PagamentiActivity.this, getString(R.string.pos_connector_title), response.getUiResult(), getString(R.string.chiudi).toUpperCase(), new CustomDialogs.OnClickButtonPopup() {
                            @Override
                            public void onClickBtPopup(View v, Dialog dialog) {
                                dialog.dismiss();
                                dialogAperto = false;
                                OpenProgressBar.close();
                            }
                        });
                    }
                });
            }
        });

        //inviare alla stampante il pagamento
        if (paymentResult.getTransactionResultCode() != EmvTransactionResultCode.ABORTED_BY_USER && paymentResult.getTransactionResultCode() != EmvTransactionResultCode.EMV_ERROR) {
            // Unless the payment was aborted or hit an EMV error, the terminal receipt is kept in
            // posConnectorAction. It is printed now only with a valid app2Payment; otherwise
            // posConnectorActionPending marks it.
            posConnectorAction = new PosConnectorAction(paymentResult, pos_connector_prn_type_enum);
            posConnectorActionPending = true;


            if (StaticState.app2Payment != null && StaticState.app2Payment.isValid()) {
                StaticState.posPaxPayment.doStampaPosConnector(this, posConnectorAction);
            }
        }

    }

    /**
     * Refreshes the screen on return: lottery label, client name and discount, no-incasso amount,
     * the voucher total from parked vouchers and stored extra amounts, and the amount due.
     */
    @Override
    public void onResume() {
        super.onResume();
        resetBufferOperation();

        if (StaticState.ScontrinoCorrente != null) {
            if (StaticState.ScontrinoCorrente.getLotteryCode() != null && !StaticState.ScontrinoCorrente.getLotteryCode().equals("")) {
                if ((FontFixTextView) findViewById(R.id.button_pagamenti_lottery_text) != null) {
                    ((FontFixTextView) findViewById(R.id.button_pagamenti_lottery_text)).setText("" + StaticState.ScontrinoCorrente.getLotteryCode());
                    ((FontFixTextView) findViewById(R.id.button_pagamenti_lottery_text)).setTextColor(getColor(R.color.kp_orange));
                }

            } else {
                // An empty lottery code is cleared on the printer as well.
                if (StaticState.ScontrinoCorrente.getLotteryCode() == null || (StaticState.ScontrinoCorrente.getLotteryCode() != null && StaticState.ScontrinoCorrente.getLotteryCode().equals(""))) {
                    resetLotteryCode();
                }
            }
        }

        ((FontFixTextView) findViewById(R.id.text_pagamenti_cliente)).setTextColor(getColor(R.color.kp_orange));
        // With a client, resetLotteryCode runs, and it clears only a code that is empty.
        if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.getCliente() != null) {
            if (StaticState.ScontrinoCorrente.getLotteryCode() != null) {
                resetLotteryCode();
            }

            // With CorrispettivoNonPagato the keypad goes to no-incasso, and a field equal to the
            // old total is replaced by the current total.
            if (StaticState.ScontrinoCorrente.getCliente().CorrispettivoNonPagato) {
                assegnaPagamentoA(R.id.button_pagamenti_noincasso);

                String importoPerNonIncassoStr = readViewText(R.id.text_pagamenti_noincasso);

                double importoTotaleScontrinoAnalitica = StaticState.ScontrinoCorrente.getImportoClienteAnalitica(analyticScontrino.Righe);
                double importoTotaleScontrino = StaticState.ScontrinoCorrente.getImportoCliente();

                if(allowOverpay && importoPerNonIncassoStr!=null && !(importoPerNonIncassoStr).equals("") && Converti.stringToDouble(importoPerNonIncassoStr)==importoTotaleScontrinoAnalitica)
                {
                    amountEditText.setText(Converti.ArrotondaEccesso( StaticState.ScontrinoCorrente.getImportoClienteAnalitica(analyticScontrino.Righe)));
                }else if(importoPerNonIncassoStr!=null && !(importoPerNonIncassoStr).equals("") && Converti.stringToDouble(importoPerNonIncassoStr)==importoTotaleScontrino)
                {
                    amountEditText.setText(Converti.ArrotondaEccesso( StaticState.ScontrinoCorrente.getImportoCliente()));
                }
            } else {
                enableAllPaymentControls();
            }
            String prefissoSconto = "";

            if (StaticState.ScontrinoCorrente.getCliente().Sconto > 0.0) {
                prefissoSconto = getResources().getString(R.string.Sconto) + " "
                        + StaticState.ScontrinoCorrente.getCliente().Sconto;
                prefissoSconto = prefissoSconto + " %";
            }

            ((TextView) findViewById(R.id.text_pagamenti_cliente))
                    .setText(StaticState.ScontrinoCorrente.getCliente().RagioneSociale);

            if (!prefissoSconto.equals("")) {
                ((TextView) findViewById(R.id.text_pagamenti_cliente_sconto)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.text_pagamenti_cliente_sconto)).setText(prefissoSconto);
            } else {
                ((TextView) findViewById(R.id.text_pagamenti_cliente_sconto)).setVisibility(View.GONE);
            }

            // With a per-head total or a share, discounts are spread and the total recomputed.
            if (totalAmount != 0.0 || analyticScontrino.Righe.size()>0) {

                StaticState.ScontrinoCorrente.spalmaSconti();
                updateTotal();
            }

        } else {
            // Without a client, fields holding zero are shown as "0,00".
            String impDebTmp = ((EditText) findViewById(R.id.text_pagamenti_debit)).getText().toString();
            if (impDebTmp.length() > 0 && Converti.arrotonda(Converti.parseDouble(impDebTmp.replace(',', '.')))==0)
                ((EditText) findViewById(R.id.text_pagamenti_debit)).setText("0,00");

            String impCreTmp = ((EditText) findViewById(R.id.text_pagamenti_cc)).getText().toString();
            if (impCreTmp.length() > 0 && Converti.arrotonda(Converti.parseDouble(impCreTmp.replace(',', '.')))==0)
                ((EditText) findViewById(R.id.text_pagamenti_cc)).setText("0,00");

            String impCasTmp = ((EditText) findViewById(R.id.text_pagamenti_contanti)).getText().toString();
            if (impCasTmp.length() > 0 && Converti.arrotonda(Converti.parseDouble(impCasTmp.replace(',', '.')))==0)
                ((EditText) findViewById(R.id.text_pagamenti_contanti)).setText("0,00");

            String impNIncTmp = ((EditText) findViewById(R.id.text_pagamenti_noincasso)).getText().toString();
            if (impNIncTmp.length() > 0 && Converti.arrotonda(Converti.parseDouble(impNIncTmp.replace(',', '.')))==0)
                ((EditText) findViewById(R.id.text_pagamenti_noincasso)).setText("0,00");

            String impFidTmp = ((EditText) findViewById(R.id.text_pagamenti_fidelity)).getText().toString();
            if (impFidTmp.length() > 0 && Converti.stringToLong(impFidTmp)==0)
                ((EditText) findViewById(R.id.text_pagamenti_fidelity)).setText("0,00");

            enableAllPaymentControls();
            ((TextView) findViewById(R.id.text_pagamenti_cliente))
                    .setText(getResources().getString(R.string.Banco));
            ((TextView) findViewById(R.id.text_pagamenti_cliente_sconto)).setVisibility(View.GONE);
        }

        if (StaticState.ScontrinoCorrente != null) {
            double totBuoniPasto = 0;
            // A voucher with qtaPagamento 0 counts once; otherwise it counts price × quantity, so
            // 3 vouchers of 8.00 give 24.00.
            for (BuoniPasto BuonoP_tmp : StaticState.ScontrinoCorrente.parcheggio_buoni) {
                if (BuonoP_tmp.qtaPagamento == 0)
                    totBuoniPasto += BuonoP_tmp.Prezzo1;
                else
                    totBuoniPasto += (BuonoP_tmp.Prezzo1 * BuonoP_tmp.qtaPagamento);
            }
            double extraType = 0.0;

            if (StaticState.ScontrinoCorrente.pagamento != null) {
                totBuoniPasto += extraType;
                totBuoniPasto += StaticState.ScontrinoCorrente.pagamento.getPagamentoSatispay();
                totBuoniPasto += StaticState.ScontrinoCorrente.pagamento.getPagamentoSisalpay();
                totBuoniPasto += StaticState.ScontrinoCorrente.pagamento.getPagamentoPostepay();
                totBuoniPasto += StaticState.ScontrinoCorrente.pagamento.getPagamentoBonifico();
                totBuoniPasto += StaticState.ScontrinoCorrente.pagamento
                        .getPagamentoScontoAPagare();

                // With the custom pay connector, the stored fidelity amount (in cents) is added
                // too.
                if (SecureKeyClass.getFilePosaExist() && StaticState.Impostazioni.customPayPosConnectorEnable) {
                    totBuoniPasto += Converti.longToRelativeDouble(StaticState.ScontrinoCorrente.pagamento.getPagamentoFidelity(),2);
                }

            }else{
                StaticState.ScontrinoCorrente.pagamento = new Pagamento(0.0);
            }

            EditText editText = ((EditText) findViewById(R.id.text_pagamenti_buonipasto));
            // The voucher field is read-only and is filled only from the vouchers and stored
            // amounts.
            editText.setText(totBuoniPasto != 0.0 ? Converti.ArrotondaEccesso(totBuoniPasto) : "");
            editText.setEnabled(false);
            editText.setClickable(false);

            // initialized is true after a terminal or app2Payment screen, and makes the refresh
            // reuse the existing copy.
            refreshPaymentTotal(initialized);
        }

        // Cleared so that later resumes rebuild the copy.
        initialized = false;
    }

    /**
     * The payment library and the customer display both follow the activity's start and stop.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (StaticState.app2Payment != null)
            StaticState.app2Payment.onStartActivity(this);
        DisplayInterface.getInstance(this).onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (StaticState.app2Payment != null)
            StaticState.app2Payment.onStopActivity(this);
        DisplayInterface.getInstance(this).onStop(this);

    }

    /**
     * Opens the other payments screen with what is still due without the voucher field. When
     * nothing is due and no transfer, sconto-a-pagare or fidelity amount is stored, error 2 is
     * shown instead. Both branches set the no-incasso code to the voucher focus code.
     */
    public void otherPaymens(View view) {
        if(!startWeighing()){
        if (getRemainingAmount(-1) <= 0.0 && (StaticState.ScontrinoCorrente.pagamento == null || (StaticState.ScontrinoCorrente.pagamento.getPagamentoBonifico() == 0 && StaticState.ScontrinoCorrente.pagamento.getPagamentoScontoAPagare() == 0 && StaticState.ScontrinoCorrente.pagamento.getPagamentoFidelity() == 0))) {
            codicePagamentoNoIncasso = buoniPastoFocusIndex;
            mostraErroreImporto(2);
        } else {
            codicePagamentoNoIncasso = buoniPastoFocusIndex;
            setColorImagePayment(codicePagamentoNoIncasso);
            Intent other = new Intent(getBaseContext(),
                    OtherPaymentsActivity.class);
            other.putExtra("totale", getRemainingAmount(R.id.text_pagamenti_buonipasto));
            startActivityForResult(other, requestCode);
        }
    }
    }

    /**
     * Runs completeDiscount when the discount was added; otherwise shows the matching error
     * dialog, whose handler receives scontrino.
     */
    public final void handleDiscountResult(Scontrino.EsitoAggiuntaSconto esitoSconto, Callable<Void> completeDiscount, Scontrino scontrino)
    {
        if(esitoSconto== Scontrino.EsitoAggiuntaSconto.OK)
        {
            try {
                // Exceptions from the completion step are ignored.
                completeDiscount.call();
            } catch (Exception e) {
            }
        }
        else if(esitoSconto== Scontrino.EsitoAggiuntaSconto.PercentualeNonValida || esitoSconto== Scontrino.EsitoAggiuntaSconto.EntitaScontoNonSpecificata)
        {
            CustomDialogs.createDialog1Bt(this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Percentuale_specificata_non_valida), getResources().getString(R.string.OK), new PercentualeNonValidaPopupHandler(scontrino));
        }
        else if(esitoSconto== Scontrino.EsitoAggiuntaSconto.UltimaRigaNonValida)
        {
            CustomDialogs.createDialog1Bt(this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Sconto_gia_applicato), getResources().getString(R.string.OK), new ScontoGiaApplicatoPopupHandler(scontrino));
        }
        else if(esitoSconto== Scontrino.EsitoAggiuntaSconto.ValoreMaggioreImporto)
        {
            CustomDialogs.createDialog1Bt(this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.Importo_sconto_troppo_elevato), getResources().getString(R.string.OK), new ImportoScontoTroppoElevatoPopupHandler(scontrino));
        }
        else if(esitoSconto== Scontrino.EsitoAggiuntaSconto.Monopoli)
        {
            CustomDialogs.createDialog1Bt(this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.articolo_non_a_sconto), getResources().getString(R.string.OK), new ArticoloNonAScontoPopupHandler(scontrino));
        }
        else if(esitoSconto== Scontrino.EsitoAggiuntaSconto.NoScontiSuVarianti)
        {
            CustomDialogs.createDialog1Bt(this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.No_sconti_su_varianti), getResources().getString(R.string.OK), new NoScontiSuVariantiPopupHandler(scontrino));
        }
        else if(esitoSconto== Scontrino.EsitoAggiuntaSconto.ScontoNonValido)
        {
            CustomDialogs.createDialog1Bt(this, R.string.Errore, R.string.Sconto_non_valido,R.string.OK, new ScontoNonValidoPopupHandler(scontrino));
        }
        else if(esitoSconto== Scontrino.EsitoAggiuntaSconto.MaggiorazioneNonValida)
        {
            CustomDialogs.createDialog1Bt(this, R.string.Errore, R.string.Maggiorazione_non_valida, R.string.OK, new MaggiorazioneNonValidaPopupHandler(scontrino));
        }
    }

    /**
     * Sums the picked rows of the share and applies the client's percentage: 2 × 3.50 with a 10%
     * client gives 7.00 − 0.70 = 6.30. The result goes to the label and to the display.
     */
    public final void updateTotal()
    {
        totalAmount = 0;
        if (analyticScontrino.Righe != null) {
            for (RigaScontrino riga : analyticScontrino.Righe) {
                totalAmount = Converti.arrotonda(riga.getPrezzo() * riga.QtaConsumata + totalAmount);
            }
        }

        if(StaticState.ScontrinoCorrente.getCliente() != null && StaticState.ScontrinoCorrente.getCliente().Sconto>0){
            double scontoTOT = Converti.arrotonda(totalAmount * StaticState.ScontrinoCorrente.getCliente().Sconto / 100);
            totalAmount = Converti.arrotonda(totalAmount - scontoTOT);
        }

        instructionLabel.setText(
                Converti.ArrotondaEccesso(totalAmount)+StaticState.ScontrinoCorrente.asteriscaScontoCliente() +" "+ StaticState.Impostazioni.getSimboloValuta());
        showReceipt(analyticScontrino);
    }


    /**
     * Clears the group selection of the upper list.
     */
    public void resetArt(){
        for(int i=0; i<rows.size();i++){
            if(rows.get(i).articoli_data!=null && rows.get(i).articoli_data.reparto_data!=null){
                rows.get(i).articoli_data.reparto_data.selectedItem = false;
            }
        }
    }

    public void resetArtSel(){
        for(int i=0; i<analyticScontrino.Righe.size();i++){
            if(analyticScontrino.Righe.get(i).articoli_data!=null && analyticScontrino.Righe.get(i).articoli_data.reparto_data!=null){
                analyticScontrino.Righe.get(i).articoli_data.reparto_data.selectedItem = false;
            }
        }
    }

    /**
     * Returns one unit of the tapped share row, or of every selected row of its group, to the
     * upper list. It then refreshes the total and the mobile pay button. It does nothing in an
     * equal split.
     */
    public void rmArticolo(View convertView) {
        if(isRomana) return;

        RigaScontrino riga = ((RigaScontrino) convertView.getTag());
        if(riga.articoli_data != null && riga.articoli_data.reparto_data != null && riga.articoli_data.reparto_data.selectedItem){
            // rimuove tutte le righe selezionate
            for(int i=0; i<analyticScontrino.Righe.size();i++){
                if(analyticScontrino.Righe.get(i).articoli_data != null && analyticScontrino.Righe.get(i).articoli_data.reparto_data != null && analyticScontrino.Righe.get(i).articoli_data.reparto_data.selectedItem){
                    RigaScontrino selected = analyticScontrino.Righe.get(i);
                    double consumed = selected.QtaConsumata;
                    rmArticolo(selected);
                    // Removal shifts later rows down one place, so the index is stepped back to
                    // test the row that moved into slot i. A row the call skips is passed over.
                    if (!analyticScontrino.Righe.contains(selected) || selected.QtaConsumata != consumed)
                        i--;
                }
            }
        }else rmArticolo(riga);

        if(analyticScontrino==null ||analyticScontrino.Righe==null || analyticScontrino.Righe.isEmpty())
            ((Button)   findViewById(R.id.bt_keepUP_analyticsfooter)).setVisibility(View.GONE);
        resetArtSel();
        resetArt();
        scrollToLastItem();
        if (instructionLabel == null)
            instructionLabel = (TextView) findViewById(R.id.textImportoTotaDaPagare);
        double price = analyticScontrino.getImportoClienteAnalitica();
        instructionLabel.setText(String.format(getString(R.string.txtImportoCliente), price) +
                StaticState.ScontrinoCorrente.asteriscaScontoCliente() + " " + StaticState.Impostazioni.getSimboloValuta());
        if(findViewById(R.id.keepup_mobile_payanalyticaldiv)!=null){
            if(analyticScontrino!=null && analyticScontrino.Righe!=null && analyticScontrino.Righe.size()>0) {
                ((Button) findViewById(R.id.keepup_mobile_payanalyticaldiv)).setVisibility(View.VISIBLE);
            }else{
                ((Button) findViewById(R.id.keepup_mobile_payanalyticaldiv)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds a compensated voucher row worth the voucher value, with the ticket VAT. In a split it
     * goes into the share as consumed; outside an equal split it also goes into the receipt.
     */
    public final void addVoucherLine(Pagamento pag) {
        double valBuono = pag.getValoreBuonoDaStamapare();
        RigaScontrino riga = new RigaScontrino();
        riga.Descrizione = StaticState.Impostazioni.DescriLineaTiket;
        riga.Qta = 1.0;
        riga.setPrezzo(valBuono);
        riga.Iva = StaticState.Impostazioni.IvaTicket;
        riga.IvaEsenzione = "";
        riga.IVAIdECR = StaticState.Impostazioni.GetIVAIdECR((int) riga.Iva);
        riga.setPrezzoScontato(valBuono);
        riga.setBuonoCompensato(true);
        if (allowOverpay) {
            riga.QtaConsumata = 1.0;
            analyticScontrino.Righe.add(riga);
        }
        if (!isRomana)
            StaticState.ScontrinoCorrente.Righe.add(riga);
    }

    /**
     * getTextInFocus maps defaultPayId (5) to the no-incasso field.
     */
    public void satisPay(View button) {
        contatoreD = defaultPayId;
        setColorImagePayment(contatoreD);
    }

    /**
     * Opens the client search with the current client, unless licence feature 113 is set. The
     * result comes back with request code 0.
     */
    public void selezionaCliente(View v) {

        if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113))
            return;

        Intent intent = new Intent(getBaseContext(), SearchCliente.class);
        if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.getCliente() != null) {
            intent.putExtra("Cliente", StaticState.ScontrinoCorrente.getCliente());
        }
        startActivityForResult(intent, 0);
    }

    /**
     * Reads a fidelity card with request 3021; not allowed during an equal split.
     */
    public void selezionaFidelity(View v) {
        if (!isRomana) {
            Intent i = new Intent(getBaseContext(), ReadFidelityActivity.class);
            i.putExtra("READ_TYPE", 3021);
            startActivityForResult(i, 3021);
        }
    }


    /**
     * Tags 0 to 3 map to cash, debit, card and no-incasso.
     */
    public void setPayTo(View pulsante) {

        switch (Integer.parseInt((String) (pulsante).getTag())) {

            case 0:
                assegnaPagamentoA(R.id.button_pagamenti_contanti);
                break;

            case 1:
                assegnaPagamentoA(R.id.button_pagamenti_debit);
                break;

            case 2:
                assegnaPagamentoA(R.id.button_pagamenti_cc);
                break;

            case 3:
                assegnaPagamentoA(R.id.button_pagamenti_noincasso);
                break;

            default:
                break;
        }

    }

    /**
     * Asks the printer for the last closure, the receipt number and the RT status in one call. If
     * any answer holds "ERR", the table receipt is printed again. Otherwise the dematerialized
     * ticket dialog opens with a file name built from them: a closure of 0041 gives "Z0042_N",
     * then the receipt number and status.
     */
    public void showQrCode(DocumentRemoteServer.DbRows_StoricoConti dbRowsStoricoConti, Scontrino scontrinoTemp) {
        DatiStampante idS = new DatiStampante();
        idS.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        idS.porta = StaticState.Impostazioni.Porta_Ecr;

        HashMap<CCusPacket.OperatingCodes, String> arraValueValues = new HashMap<>();
        arraValueValues.put(CCusPacket.OperatingCodes.ULTIMA_CHIUSURA_NUM_DGFE, "");
        arraValueValues.put(CCusPacket.OperatingCodes.GET_NUM_SCONTRINO, "");
        arraValueValues.put(CCusPacket.OperatingCodes.GET_RT_STATUS, "");
        PrintManager m = PrintManager.getInstance(this);

        idS.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        idS.porta = StaticState.Impostazioni.Porta_Ecr;
        HashMap<CCusPacket.OperatingCodes, String> response = m.directIOList(arraValueValues, idS, null);

        String numUltimaChiusura;
        String numScontrino;
        String statusRT = null;

        if (!response.get(CCusPacket.OperatingCodes.ULTIMA_CHIUSURA_NUM_DGFE).contains("ERR"))
            numUltimaChiusura = response.get(CCusPacket.OperatingCodes.ULTIMA_CHIUSURA_NUM_DGFE).substring(0, 4);
        else
            numUltimaChiusura = null;

        if (!response.get(CCusPacket.OperatingCodes.GET_NUM_SCONTRINO).contains("ERR"))
            numScontrino = response.get(CCusPacket.OperatingCodes.GET_NUM_SCONTRINO).substring(0, 4);
        else
            numScontrino = null;

        if (!response.get(CCusPacket.OperatingCodes.GET_RT_STATUS).contains("ERR"))
            statusRT = response.get(CCusPacket.OperatingCodes.GET_RT_STATUS).substring(1, 12);

        if (numUltimaChiusura == null || numScontrino == null || statusRT == null) {
            m.riRiStampaTavolo(idS, new ReprintListener());

        } else {
            int numChiusura = Integer.parseInt(numUltimaChiusura) + 1;
            String fileName = "Z" + String.format("%04d", Integer.valueOf(numChiusura)) + "_N" + numScontrino + "_" + statusRT;
            DematerializedTicketDialog dialog = new DematerializedTicketDialog(PagamentiActivity.this, new DematerializedTicketCallback(this), true);
            dialog.setDbRows(dbRowsStoricoConti);
            dialog.setFilePath(fileName);
            dialog.setScontrinoTemp(scontrinoTemp);
            dialog.show();
        }
    }

    /**
     * Adds the client's percentage discount to sc once, guarded by ScontoClienteInserito. The
     * receipt is re-sorted and recomputed whenever there is a client.
     */
    public final void applyClientDiscount(Scontrino sc) {
        if (sc.ScontoClienteInserito) return;
        Scontrino.EsitoAggiuntaSconto esitoInput = Scontrino.EsitoAggiuntaSconto.OK;
        if (sc.getCliente() != null) {
            if (sc.getCliente().Sconto != 0.0) {
                sc.AddInput("sub");
                sc.AddInput(String.valueOf(sc.getCliente().Sconto));
                sc.AddSconto();
            }
            sc.riordinaSeparatoriERicalcolaIveESconti();
        }
        sc.ScontoClienteInserito = true;
    }

    /**
     * Makes analyticReceipt a deep copy of the current receipt whose rows are the share's rows,
     * with Qta set to the consumed quantity (1 for vouchers), and applies the client discount to
     * it. The rows are the shared objects, so the receipt rows' Qta changes too; cancelPayment and
     * PrintErrorListener write it back.
     */
    public final void buildCopyScontrino() {
        analyticReceipt = null;
        try {
            analyticReceipt = (Scontrino) Scontrino.deepClone(StaticState.ScontrinoCorrente);
            // When rows is not empty the copy holds only the share, even an empty one. When both
            // lists are empty the copy keeps every receipt row.
            if (rows.size() > 0) {
                analyticReceipt.Righe = new LinkedList<>();
                for (RigaScontrino riga : analyticScontrino.Righe) {
                    if (riga.IsBuonoCompensato()) {
                        riga.Qta = 1.0;
                    } else {
                        riga.Qta = riga.QtaConsumata;
                    }
                    analyticReceipt.Righe.add(riga);
                }
            } else if (analyticScontrino.Righe.size() > 0) {
                analyticReceipt.Righe = new LinkedList<>();
                for (RigaScontrino riga : analyticScontrino.Righe) {
                    if (riga.IsBuonoCompensato()) {
                        riga.Qta = 1.0;
                    } else {
                        riga.Qta = riga.QtaConsumata;
                    }
                    analyticReceipt.Righe.add(riga);
                }
            }
            if (null != analyticReceipt.getCliente() && analyticReceipt.getCliente().Sconto > 0.0) {
                applyClientDiscount(analyticReceipt);
            }
        } catch (Exception e) {
            // A failed clone leaves analyticReceipt null.
            e.printStackTrace();
        }
    }


    /**
     * Amount still due, worked out in cents: the receipt or share total minus every field except
     * the one skipped (-1 skips none). With VirgolaAutomatica a field without separator is read as
     * cents. 25.00 due, "1000" in cash and "5,00" by card give 2500 − 1000 − 500 = 1000 cents,
     * returned as 10.00.
     */
    public final double getRemainingAmount(final int activeEditTextToSkip) {
        long remaining = Converti.doubleToAbsoluteInteger(!allowOverpay ? StaticState.ScontrinoCorrente.getImportoCliente() : analyticScontrino.getImportoClienteAnalitica(), 2);

//          Debito
        if (R.id.text_pagamenti_debit != activeEditTextToSkip) {
            String pay = ((EditText) findViewById(R.id.text_pagamenti_debit)).getText().toString();
            remaining -= StaticState.Impostazioni.VirgolaAutomatica && !pay.contains(",") && !pay.contains(".") ? Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay) / 100.0, 2) : Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay), 2);
        }
//          Credito
        if (R.id.text_pagamenti_cc != activeEditTextToSkip) {
            String pay = ((EditText) findViewById(R.id.text_pagamenti_cc)).getText().toString();
            remaining -= StaticState.Impostazioni.VirgolaAutomatica && !pay.contains(",") && !pay.contains(".") ? Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay) / 100.0, 2) : Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay), 2);
        }
//          Contanti
        if (R.id.text_pagamenti_contanti != activeEditTextToSkip) {
            String pay = ((EditText) findViewById(R.id.text_pagamenti_contanti)).getText().toString();
            remaining -= StaticState.Impostazioni.VirgolaAutomatica && !pay.contains(",") && !pay.contains(".") ? Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay) / 100.0, 2) : Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay), 2);
        }
//          Buoni pasto
        if (R.id.text_pagamenti_buonipasto != activeEditTextToSkip) {
            String pay = ((EditText) findViewById(R.id.text_pagamenti_buonipasto)).getText().toString();
            remaining -= StaticState.Impostazioni.VirgolaAutomatica && !pay.contains(",") && !pay.contains(".") ? Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay) / 100.0, 2) : Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay), 2);
        }
//          No incasso
        if (R.id.text_pagamenti_noincasso != activeEditTextToSkip) {
            String pay = ((EditText) findViewById(R.id.text_pagamenti_noincasso)).getText().toString();
            remaining -= StaticState.Impostazioni.VirgolaAutomatica && !pay.contains(",") && !pay.contains(".") ? Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay) / 100.0, 2) : Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay), 2);
        }
//          Fidelity
        if (R.id.text_pagamenti_fidelity != activeEditTextToSkip) {
            String pay = ((EditText) findViewById(R.id.text_pagamenti_fidelity)).getText().toString();
            remaining -= StaticState.Impostazioni.VirgolaAutomatica && !pay.contains(",") && !pay.contains(".") ? Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay) / 100.0, 2) : Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay), 2);
        }
//          CPAY
        if (R.id.text_pagamenti_cpay != activeEditTextToSkip) {
            String pay = ((EditText) findViewById(R.id.text_pagamenti_cpay)).getText().toString();
            remaining -= StaticState.Impostazioni.VirgolaAutomatica && !pay.contains(",") && !pay.contains(".") ? Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay) / 100.0, 2) : Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay), 2);
        }
        return Converti.longToRelativeDouble(remaining, 2);
    }


    /**
     * True for an empty field or one showing "0,00".
     */
    public final boolean isFieldEmpty(int textId) {

        return (TextViewUtils.textEquals(((EditText) findViewById(textId)), "") ||
                TextViewUtils.textEquals(((EditText) findViewById(textId)), "0,00"));

    }

    /**
     * Opens one PesoVolumeDialog per row still to weigh and returns true so that the caller stops;
     * the payment must be started again after weighing. A dialog closed without confirming
     * rebuilds the direct list and the totals.
     */
    public final boolean startWeighing() {
        boolean rightStartedForWeighing = false;
        if (null != StaticState.ScontrinoCorrente && StaticState.ScontrinoCorrente.getRigheDaPesare().size() > 0) {
            for (Map.Entry<Integer, RigaScontrino> entry : StaticState.ScontrinoCorrente.getRigheDaPesare().entrySet()) {
                int i = entry.getKey();
                RigaScontrino f = entry.getValue();
                PesoVolumeDialog d =
                        new PesoVolumeDialog(PagamentiActivity.this, f.articoli_data, i, new PesoVolumeDialog.DialogResult() {
                            @Override
                            public final void onDialogResult(Context d, boolean rightConfirmed, String packageName,
                                                       PesoVolumeDialog.OnClickOperation onClickOperation) {
                                if (!rightConfirmed) {
                                    detailRows.clear();
                                    for (int i = 0; i < rows.size(); i++) {
                                        RigaScontrino rigaScontrino = new RigaScontrino();
                                        rigaScontrino.getClonedFrom(rows.get(i));
                                        detailRows.add(rigaScontrino);
                                    }
                                    detailList.setAdapter(new PagamentiAdapter(d, detailRows, R.layout.row_pag_dett_piu_black, false, null));
                                    updateTotalDisplay();
                                    refreshPaymentTotal(false);

                                    ((PagamentiAdapter) detailList.getAdapter()).notifyDataSetChanged();
                                }
                            }
                        });
                d.show();
            }
            rightStartedForWeighing = true;
        }
        return rightStartedForWeighing;
    }

    /**
     * Finishes with the reverse slide animation.
     */
    public final void closeActivity() {
        finish();
        overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
    }

    public boolean flagW;

    //AnalitycDivision
    public void addArticolo(RigaScontrino riga, boolean allPerRow) {
        // Moves one unit of riga, or with allPerRow a 1/divisionCount part, together with the
        // linked rows that follow it, into the share. Variants, cooking notes and bis/tris
        // components cannot be picked alone, and nothing is picked in an equal split.
        if (isRomana) return;
        if (riga == null || riga.IsVarianteOCottura() || (riga.articoli_data != null && riga.articoli_data.isInBisOrTris()))
            return;
        if (findViewById(R.id.text_instruct_pagamenti_new).getVisibility() == View.VISIBLE) {
            findViewById(R.id.text_instruct_pagamenti_new).setVisibility(View.GONE);
        }
        ArrayList<RigaScontrino> temp = new ArrayList<RigaScontrino>();
        int fi = -1;

        // stops at the next main article after the selected one
        int rowsLimit = 2;
        // riga counts as the first main article, so the second one met ends the loop. For a pasta
        // followed by two variants and a steak, the pasta and its variants move and the loop stops
        // at the steak.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == riga) {
                fi = i;
            }
            if (fi >= 0) {
                RigaScontrino rigaI = rows.get(i);
                if (rigaI.articoli_data != null && rigaI.articoli_data.categoria_data != null &&
                        !rigaI.IsVarianteOCottura() && !rigaI.articoli_data.isInBisOrTris()) {
                    rowsLimit--;
                }
                if (rigaI.articoloMonopoli_data != null) {
                    rowsLimit--;
                }
                if (rowsLimit == 0) {
                    break;
                }
                if (!allPerRow) {
                    // QtaDaConsumare 3 becomes 1 consumed and 2 left; 0.5 moves entirely.
                    if (rigaI.QtaDaConsumare > 1.0) {
                        rigaI.QtaConsumata = rigaI.QtaConsumata + 1.0;
                        rigaI.QtaDaConsumare = rigaI.QtaDaConsumare - 1.0;
                    } else {
                        rigaI.QtaConsumata = rigaI.QtaConsumata + rigaI.QtaDaConsumare;
                        rigaI.QtaDaConsumare = 0.0;
                    }
                } else {
                    // With divisionCount 4, 3 units give 0.75 consumed and 2.25 left.
                    rigaI.QtaConsumata = Converti.arrotonda(rigaI.QtaDaConsumare / divisionCount);
                    rigaI.QtaDaConsumare = Converti.arrotonda(rigaI.QtaDaConsumare - Converti.arrotonda(rigaI.QtaDaConsumare / divisionCount));
                }
                // New share rows are also added to the customer monitor; on IsGeniusF devices rows
                // already in the share are updated there.
                if (!analyticScontrino.Righe.contains(rigaI)) {
                    analyticScontrino.Righe.add(rigaI);
                    CassaActivity.getInstance().addDMonitorTicket(rigaI, true);
                } else {
                    if (StaticState.IsGeniusF()) {
                        int index = getRowIndex(analyticScontrino.Righe, riga);
                        CassaActivity.getInstance().updateDMonitorTicket(rigaI, index, true);
                    }
                }
                // Rows fully moved leave the upper list, and i steps back to read the row that
                // slid into their place.
                if (rigaI.QtaDaConsumare <= 0.0) {
                    rows.remove(rigaI);
                    i--;
                }
            }
        }
        ((PagamentiAdapter) articleListView.getAdapter()).notifyDataSetChanged();
        getDetailsAdapter().notifyDataSetChanged();

        // A payment typed before no longer matches the share, so the fields are cleared.
        clearCampiPagamento(Boolean.TRUE);
        updateTotal();

        if (paymentType == PaymentTypeEnum.ANALITIC_DIVISION) {
            analyticScontrino.RicalcolaIveEScontiBp();

        } else if (paymentType == null || paymentType == PaymentTypeEnum.CASH) {
            StaticState.ScontrinoCorrente.RicalcolaIveEScontiBp();
        }
        resetBufferOperation();
        scrollToLastItem();
        updateTotalDisplay();
    }

    public TextView textView;

    public boolean rowsSelected;

    /**
     * Returns one unit of a share row to the upper list, together with one unit of each linked row
     * after it. Rows reaching zero leave the share and the monitor ticket. An empty share sends
     * the screen back to the selection layout.
     */
    public void rmArticolo(RigaScontrino scontrino) {
        if (scontrino.IsVarianteOCottura())
            return;
        Articoli articoli = scontrino.articoli_data;
        if (articoli != null && articoli.isInBisOrTris())
            return;

        if (scontrino.QtaConsumata > 1.0) {
            scontrino.QtaConsumata -= 1.0;
            scontrino.QtaDaConsumare += 1.0;
        } else {
            scontrino.QtaDaConsumare += scontrino.QtaConsumata;
            scontrino.QtaConsumata = 0.0;
        }
        if (!rows.contains(scontrino))
            rows.add(scontrino);

        // le righe collegate che seguono l'articolo (varianti, cotture, componenti bis/tris) vengono tolte insieme
        int next = scontrino.position + 1;
        // The row after scontrino.position in the share is checked for linked rows.
        boolean hasLinkedRows = next < analyticScontrino.Righe.size()
                && (analyticScontrino.Righe.get(next).IsVarianteOCottura()
                || analyticScontrino.Righe.get(next).articoli_data != null
                && analyticScontrino.Righe.get(next).articoli_data.isInBisOrTris());
        if (hasLinkedRows) {
            for (int idx = next; idx < analyticScontrino.Righe.size(); idx++) {
                RigaScontrino riga = analyticScontrino.Righe.get(idx);
                if (!riga.IsVarianteOCottura()
                        && !(riga.articoli_data != null && riga.articoli_data.isInBisOrTris()))
                    break;
                riga.QtaConsumata -= 1.0;
                riga.QtaDaConsumare += 1.0;
                if (!rows.contains(riga))
                    rows.add(riga);
                int rowIndex = StaticState.IsGeniusF() ? getRowIndex(analyticScontrino.Righe, riga) : -1;
                if (riga.QtaConsumata <= 0.0) {
                    analyticScontrino.Righe.remove(riga);
                    idx--;
                    CassaActivity.getInstance().removeDMonitorTicket(rowIndex);
                } else {
                    CassaActivity.getInstance().updateDMonitorTicket(riga, rowIndex, true);
                }
            }
        }

        int rowIndex = StaticState.IsGeniusF() ? getRowIndex(analyticScontrino.Righe, scontrino) : -1;
        if (scontrino.QtaConsumata <= 0.0) {
            analyticScontrino.Righe.remove(scontrino);
            // With nothing picked, the selection layout is shown again and rowsSelected is
            // cleared.
            if (analyticScontrino.Righe.size() == 0) {
                ((LinearLayout) findViewById(R.id.pagamenti_AnalyticalSide)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.pagamenti_SxSide)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.pagamenti_DxSide_Tastierino)).setVisibility(View.GONE);
                ((Button) findViewById(R.id.bt_keepUP_analyticsfooter)).setText(getString(R.string.conferma));
                rowsSelected = false;
            }
            CassaActivity.getInstance().removeDMonitorTicket(rowIndex);
        } else {
            CassaActivity.getInstance().updateDMonitorTicket(scontrino, rowIndex, true);
        }

        ((PagamentiAdapter) articleListView.getAdapter()).notifyDataSetChanged();
        getDetailsAdapter().notifyDataSetChanged();
        clearCampiPagamento(Boolean.TRUE);
        updateTotal();

        if (paymentType == PaymentTypeEnum.ANALITIC_DIVISION) {
            analyticScontrino.RicalcolaIveEScontiBp();
        } else if (paymentType == null || paymentType == PaymentTypeEnum.CASH) {
            StaticState.ScontrinoCorrente.RicalcolaIveEScontiBp();
        }
        resetBufferOperation();
    }

    /**
     * The lower list's adapter is wrapped because of the footer added in onCreate.
     */
    public final PagamentiAdapter getDetailsAdapter() {
        return (PagamentiAdapter) ((HeaderViewListAdapter) detailsList.getAdapter()).getWrappedAdapter();
    }

    public void assegnaPagamento(View view) {
        assegnaPagamentoA(view.getId());
    }

    /**
     * Printer listener. On success it stores the document with listenerStampa and its printer,
     * prints a pending terminal receipt, and shows the QR dialog when payment is blocked. On
     * failure it restores quantities and reports to app2Payment. All UI work runs on the UI thread
     * and is skipped while the activity is finishing.
     */
    public final class PrintErrorListener extends StampanteListener {

        public DatiStampante printer;

        public PrintErrorListener(DatiStampante datiStampante){
            this.printer = datiStampante;
        }

        @Override public void stampaToast(final String toast){
            PagamentiActivity.this.runOnUiThread( new Runnable(){
                public void run(){ Custom_Toast.makeText(getApplicationContext(), toast, Custom_Toast.LENGTH_SHORT).show(); }
            });
        }

        @Override public void riceviMessaggio(final RispostaStampante stampato){
            if ( !isFinishing() ) {
                PagamentiActivity.this.runOnUiThread(new Runnable(){
                    @Override public void run(){
                        switch ( stampato ) {
                            case SUCCESS: {
                                // A non-null printer makes listenerStampa print the orders
                                // directly.
                                getActivity().listenerStampa( printer,false );
                                if(posReceiptPending){
                                    // il conto è stato stampato correttamente, adesso stampiamo lo scontrino del POS
                                    StaticState.posPaxPayment.doStampaPosConnector(PagamentiActivity.this,posConnectorAction);
                                    posReceiptPending = false;
                                }

                                // With dematerialized tickets enabled, the helper evaluates the
                                // wait after storing.
                                if (StaticState.Impostazioni.dematerialized_ticket){
                                    new DematerializedTicketHelper(PagamentiActivity.this).evaluateDemaWait();

                                }

                                // mostra il QR code
                                if (isPaymentBlocked) {

                                    showQrCode(storicoContiRows, StaticState.ScontrinoCorrente);
                                }
                                break;
                            }
                            // Nothing to print: the terminal receipts are dropped and a toast is
                            // shown.
                            case NIENTE_DA_STAMPARE:
                                StaticState.ScontrinoCorrente.posPaymentCustomerSerialized = null;
                                StaticState.ScontrinoCorrente.posPaymentMerchantSerialized = null;
                                PrinterConnectionAlert.showResponseToast(stampato, getResources(), getApplicationContext(), 2000);
                                break;

                            default:
                                enabledFlag = false;
                                Scontrino sa =analyticReceipt;
                                if(sa==null)sa =StaticState.ScontrinoCorrente;
                                // When NoPrinterResp returns true, initialized is set so that
                                // onResume reuses the share copy.
                                if(posPaymentUtils.NoPrinterResp(sa,getBaseContext())) {
                                    initialized=true;
                                }
                                // The terminal receipt data of the copy is copied to the receipt.
                                if(analyticReceipt !=null) {
                                    StaticState.ScontrinoCorrente.posPaymentCustomerSerialized = sa.posPaymentCustomerSerialized;
                                    StaticState.ScontrinoCorrente.posPaymentMerchantSerialized = sa.posPaymentMerchantSerialized;
                                    StaticState.ScontrinoCorrente.posPaymentPrintFiscalErr = sa.posPaymentPrintFiscalErr;
                                }
                                if(allowOverpay && analyticReceipt !=null){
                                    // Restores each share row's full quantity, which
                                    // buildCopyScontrino had set to the consumed part: 1 consumed
                                    // and 2 left give Qta 3.
                                    for(RigaScontrino r : analyticScontrino.Righe){
                                        r.Qta =  r.QtaConsumata +  r.QtaDaConsumare;
                                    }
                                }


                                if(StaticState.app2Payment!=null&&confirmed) {
                                    StaticState.app2Payment.noFiscalResponse(PagamentiActivity.this,analyticReceipt ==null?StaticState.ScontrinoCorrente:analyticReceipt);
                                    StaticState.app2Payment.printReceiptPosErrorTrx(PagamentiActivity.this, alternateChannel,
                                            StaticState.Impostazioni.Indirizzo_Ecr,
                                            StaticState.Impostazioni.Porta_Ecr,
                                            analyticReceipt==null?StaticState.ScontrinoCorrente:analyticReceipt);
                                    if(StaticState.ScontrinoCorrente!=null){
                                        StaticState.ScontrinoCorrente.setReceiptPosCustomer(null);
                                        StaticState.ScontrinoCorrente.setReceiptPosMerchant(null);
                                    }
                                    if(analyticReceipt !=null){
                                        analyticReceipt.setReceiptPosCustomer(null);
                                        analyticReceipt.setReceiptPosMerchant(null);
                                    }

                                    // Wakes one thread waiting on the receipt buffer lock, if the
                                    // lock exists.
                                    if(CPayResponseActivity.mutexBufferReceipt!=null)
                                        synchronized (CPayResponseActivity.mutexBufferReceipt){
                                            CPayResponseActivity.mutexBufferReceipt.notify();
                                        }

                                }
                                PrinterConnectionAlert.showResponseToast(stampato, getResources(), getApplicationContext(), 2000);
                                break;

                        }

                        // The progress bar closes after every answer.
                        OpenProgressBar.close();

                    }
                });
            }
        }

        final PagamentiActivity getActivity(){
            return PagamentiActivity.this;
        }
    }

    /**
     * Outcome of one ricevuta of a bill split "alla romana": a printed part is stored like a share
     * of the split (listenerStampa, on the UI thread, with the part as analyticReceipt), and the
     * last one closes the bill. Any other answer is handled as for the other documents.
     */
    public final class RomanaPartListener extends StampanteListener {

        public final DatiStampante part;

        public RomanaPartListener(DatiStampante part) {
            this.part = part;
        }

        @Override public void stampaToast(String toast) {
            listenerStampa.stampaToast(toast);
        }

        @Override public void riceviMessaggio(RispostaStampante stampato) {
            // Failures go to the shared listener unchanged.
            if (stampato != RispostaStampante.SUCCESS) {
                listenerStampa.riceviMessaggio(stampato);
            } else if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        // The part must be analyticReceipt before listenerStampa runs, because in
                        // a split that is the document it numbers and stores.
                        analyticReceipt = part.scontrino;
                        listenerStampa(part, false);
                    }
                });
            }
        }
    }

    /**
     * Callbacks for a task that starts, ends or times out.
     */
    public interface OnTaskExecution {
        public void onStart();
        public void onEnd();
        public void onTimeout();
    }

/**
 * Behaves like the back key.
 */
public void exitFromView(View view) {
    onBackPressed();
}


public void setColorImagePayment(int colorId) {
}

    /**
     * Empties editTextInput, the buffer the discount methods read.
     */
    public void resetBufferOperation(){
        ((EditText)findViewById(R.id.editTextInput)).setText("");
}

/**
 * Keeps the field's colour in step with its amount: orange above zero, grey otherwise. Empty text
 * keeps the current colour.
 */
public final void colorAmountFields(final int idFieldView)
    {

        EditText field = (EditText)this.findViewById(idFieldView);

        field.addTextChangedListener(new TextWatcher() {

        @Override
        public void afterTextChanged(Editable text) {
            String value = text.toString();
            if (!value.equals("")) {

                value = value.replace(',','.');
                if ( Converti.parseDouble(value) > 0 ) {
                    ((EditText) findViewById(idFieldView)).setTextColor(getResources().getColor(com.custom.posa.R.color.kp_orange));
                } else {
                    ((EditText) findViewById(idFieldView)).setTextColor(getResources().getColor(com.custom.posa.R.color.kp_dgrey));
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    });
    }

}
