package com.custom.posa;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.custom.fidelity.FidelityDialog;
import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.BuoniPasto;
import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.dao.PosaLicenceInfo;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.RomanaPayment;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.logger.clLogger;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.utils.Converti;
import java.util.LinkedList;

public class PagamentiActivity  extends CudroidActivity {

    // fields
    public EditText amountEditText;

    public TextView instructionLabel;

    public ListView articleListView;

    public ListView detailList;

    public Button analyticPayButton;

    public boolean isPaymentBlocked;

    public LinkedList<RigaScontrino> rows;

    public LinkedList<RigaScontrino> detailRows;

    public Pagamento currentPayment;

    public Scontrino backupReceipt;

    public Scontrino scontrinoBase;

    public boolean buonoStampato;

    public boolean isRomana;

    public Handler handler;

    public ResetFlagRunnable paymentHelper;

    public RomanaPayment romanaPayment;
    public FidelityDialog fidelityDialog;

    public Scontrino analyticScontrino;
    public Scontrino analyticReceipt;

    public Button buttonDirect;

    public int retryDelay;

    public boolean allowOverpay;

    public boolean cardPaymentEnabled;

    public int contatoreD;

    public int selectedCount;

    public boolean alternateChannel;

    public boolean pendingFlag;

    public int analyticCount;

    public int detailPosition;

    public int articlePosition;

    public int paymentMode;

    public int previousPaymentMode;

    public int pendingRequests;

    public int clickCount;

    public int retryCount;

    public int layoutMode;
    
    public static void confirmPayment(PagamentiActivity activity) {
        try {
            activity.currentPayment = null;
            // Monopoli di Stato rows cannot be paid here while a romana is active.
            if (activity.isRomana && StaticState.ScontrinoCorrente.hasMonopoliRows()) {
                //can not pay directly for Monopoli Di Stato articles when a romana is used
                int messageId = R.string.PAGAMENTO_NON_VALIDO;
                Custom_Toast.makeText(activity.getApplicationContext(), messageId, 2000).show();
            } else {
                
                if (StaticState.ScontrinoCorrente.pagamento != null) {
                    double electronicPayments = Converti.stringToDouble(((EditText) activity.findViewById(R.id.text_pagamenti_debit)).getText().toString())
                            + Converti.stringToDouble(((EditText) activity.findViewById(R.id.text_pagamenti_cc)).getText().toString())
                            + Converti.stringToDouble(((EditText) activity.findViewById(R.id.text_pagamenti_fidelity)).getText().toString())
                            + StaticState.ScontrinoCorrente.pagamento.getPagamentoBonifico()
                            + StaticState.ScontrinoCorrente.pagamento.getPagamentoSatispay()
                            + StaticState.ScontrinoCorrente.pagamento.getPagamentoScontoAPagare()
                            + Converti.stringToDouble(((EditText) activity.findViewById(R.id.text_pagamenti_cpay)).getText().toString());
                    // The non-cash sum is rounded up before it is compared with the amount due.
                    // Exceeding that amount shows error 2.
                    electronicPayments = Converti.ArrotondaEccessoDouble(electronicPayments);
                    // When allowOverpay is set, amounts come from analyticScontrino rather than
                    // the current receipt.
                    double totalAmount = activity.allowOverpay ?
                            activity.analyticScontrino.getImportoCliente() :
                            StaticState.ScontrinoCorrente.getImportoCliente();

                    if (electronicPayments > totalAmount) {
                        activity.mostraErroreImporto(2);
                        return;
                    }
                }
                
                if (StaticState.ScontrinoCorrente.parcheggio_buoni != null && StaticState.ScontrinoCorrente.parcheggio_buoni.size() > 0) {
                    if (StaticState.ScontrinoCorrente.hasMonopoliRows()) {
                        // Both sides go through the same two-decimal integer conversion, so the
                        // comparison avoids summing doubles.
                        long totalCents = Converti.doubleToAbsoluteInteger(StaticState.ScontrinoCorrente.getImporto(false), 2);
                        long voucherCents = 0;
                        for (int i = 0; i < StaticState.ScontrinoCorrente.parcheggio_buoni.size(); i++) {
                            voucherCents += Converti.doubleToAbsoluteInteger(StaticState.ScontrinoCorrente.parcheggio_buoni.get(i).Prezzo1, 2);
                        }
                        // With Monopoli rows, parked vouchers worth more than getImporto(false)
                        // are refused.
                        if (voucherCents > totalCents) {
                            int messageId = R.string.PAGAMENTO_NON_VALIDO;
                            Custom_Toast.makeText(activity.getApplicationContext(), messageId, 2000).show();
                            return;
                        }
                    }
                }
                
                // block payments for wrong values
                int result = activity.getPaymentStatus();
                if (result != 0) {
                    // Status 1 maps to error 2, and any other non-zero status maps to error 3.
                    activity.mostraErroreImporto(result == 1 ? 2 : 3);
                    return;
                }

                if (!activity.isPaymentWithinTotal()) {
                    activity.mostraErroreImporto(1);
                    return;
                }

                // With a licence key other than ANDROID_ID, the printer must answer a directIO
                // request. An empty reply stops the payment.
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
                    // The single | evaluates every isFieldEmpty call. The result is true if any of
                    // these payment fields holds a value.
                    boolean modalitaPagam = !activity.isFieldEmpty(R.id.text_pagamenti_debit)
                            | !activity.isFieldEmpty(R.id.text_pagamenti_cc)
                            | !activity.isFieldEmpty(R.id.text_pagamenti_noincasso)
                            | !activity.isFieldEmpty(R.id.text_pagamenti_buonipasto)
                            | !activity.isFieldEmpty(R.id.text_pagamenti_fidelity)
                            | !activity.isFieldEmpty(R.id.text_pagamenti_cpay);
                    // se un campo di pagamento non è vuoto chiedo conferma
                    if (modalitaPagam) {
                        // A filled non-cash field under alternateChannel asks for confirmation.
                        // The payment continues only through the dialog's listener.
                        CustomDialogs.createDialog2Bt(activity,
                                activity.getResources().getString(R.string.Attenzione),
                                activity.getResources().getString(R.string.precontoErroreMessaggio),
                                activity.getResources().getString(R.string.SI),
                                activity.getResources().getString(R.string.NO), new CashPaymentPopupListener(activity),
                                new DismissPopupListener13());
                        return;
                    }
                }

                //mostro solo se non ho chashKeeper o se sto effettuando un incasso con (ChashKeeper BYPASS)
                if(SolviTecWrapper.checkPermissionSolviTec() == false || StaticState.CHS_Bypass == true){
                    OpenProgressBar.open(activity);
                }
                
                double returnVaucherDefaultValue = 0;

                if (activity.allowOverpay == false) {
                    // The voucher amount is the difference between getImporto() and
                    // getImporto(false), each taken to two decimals. For example, 10.50 and 8.00
                    // give 2.50.
                    returnVaucherDefaultValue = Converti.longToRelativeDouble(
                            Converti.doubleToAbsoluteInteger(StaticState.ScontrinoCorrente.getImporto(), 2)
                            - Converti.doubleToAbsoluteInteger(StaticState.ScontrinoCorrente.getImporto(false), 2), 2);
                } else {
                    activity.analyticScontrino.getImporto();
                    double importo2 = activity.analyticScontrino.getMonopolioImportoTotale(true);
                    
                    returnVaucherDefaultValue = importo2;
                }
                
                // Clear state left by any earlier attempt before building a new payment.
                activity.scontrinoBase = null;
                activity.backupReceipt = null;
                activity.buonoStampato = false;

                double remainingAmount = activity.getRemainingAmount(-1);
                double paymentAmount = activity.allowOverpay ?
                        activity.analyticScontrino.getImportoClienteAnalitica() :
                                StaticState.ScontrinoCorrente.getImportoCliente();
                // Round to two decimals so the equality test below compares values with the same
                // precision.
                paymentAmount = Converti.longToRelativeDouble(Converti.doubleToAbsoluteInteger(paymentAmount, 2), 2);

                // The cash field is prefilled only when the positive remaining amount equals the
                // whole amount due. The test uses exact double equality.
                if (remainingAmount > 0 && remainingAmount == paymentAmount) {
                    ((EditText) activity.findViewById(R.id.text_pagamenti_contanti)).setText(
                            activity.getRemainingText(((EditText) activity.findViewById(R.id.text_pagamenti_contanti)).getId()));
                }
                // Reset before the payment is built, because the cash total below adds CHS_change.
                StaticState.CHS_change = 0.0;
                
                Pagamento pagamento = activity.createPagamento(paymentAmount);
                if (!pagamento.isPagamentoValido()) {
                    OpenProgressBar.close();
                    Custom_Toast.makeText(activity.getApplicationContext(), R.string.importo_non_coerente_con_il_totale, 2000).show();
                    activity.cardPaymentEnabled = false;
                    // The paymentHelper runnable is posted after retryDelay milliseconds once
                    // cardPaymentEnabled has been cleared.
                    activity.handler.postDelayed(activity.paymentHelper, activity.retryDelay);
                    return;
                } 

                // A cash keeper without bypass, together with AmountRoundedFW, refuses any cash
                // amount. The payment stops before discounts or VAT are applied.
                if(SolviTecWrapper.checkPermissionSolviTec() == true && StaticState.CHS_Bypass == false 
                        && StaticState.Impostazioni.AmountRoundedFW == true
                        && pagamento.getContanti() > 0){

                    CustomDialogs.createDialog1Bt(activity, R.string.solvitec_title, R.string.Rounded_FW_chs_error,
                            R.string.OK, new DismissDialogListener());
                    OpenProgressBar.close();
                    return;

                }

                // The client discount applies only outside allowOverpay mode. It goes to
                // analyticReceipt when one exists, otherwise to the current receipt.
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
                // Client VAT is applied in both modes, to the same receipt choice as the discount.
                activity.applyClientIva(scontrinoPerIva);
                
                if (pagamento.isPagamentoValido()) {
                    String contanti = ((EditText) activity.findViewById(R.id.text_pagamenti_contanti)).getText().toString();
                    double totale = 0;
                    if(StaticState.Impostazioni.VirgolaAutomatica && 
                            contanti.contains(",") == false && contanti.contains(".") == false)
                    {
                        // With VirgolaAutomatica on, digits typed without a separator count as
                        // cents, so "1250" becomes 12.50. Change already recorded by the cash
                        // keeper is added on top.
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
                    if (returnVaucherDefaultValue > 0) {
                        if (pagamento.getPagamentoFidelity() > 0 || StaticState.ScontrinoCorrente.pagamento.getPagamentoFidelity() > 0) {
                            // When fidelity is involved, the voucher part is taken off the amount
                            // that is passed on to the fidelity or cash handling.
                            paymentAmount -= returnVaucherDefaultValue;
                            // Rejection needs both the new payment's fidelity part and the
                            // receipt's stored fidelity part to exceed the reduced amount, read as
                            // a long.
                            if (pagamento.getPagamentoFidelity() > Converti.stringToLong(Converti.doubleToString(paymentAmount))
                                    && StaticState.ScontrinoCorrente.pagamento.getPagamentoFidelity() > Converti.stringToLong(Converti.doubleToString(paymentAmount))) {
                                OpenProgressBar.close();
                                CustomDialogs.createDialog1Bt(activity,
                                        activity.getResources().getString(R.string.Attenzione),
                                        activity.getResources().getString(R.string.fidelity_rejected_pay),
                                        activity.getResources().getString(R.string.OK),
                                        new DismissPopupListener14());
                                return;
                            }
                        }
                    }
                    // With a fidelity amount and no alternateChannel, the FidelityDialog handles
                    // the rest through FidelityResultHandler. Otherwise cash handling runs at
                    // once.
                    if (activity.alternateChannel == false && (pagamento.getPagamentoFidelity() > 0 || StaticState.ScontrinoCorrente.pagamento.getPagamentoFidelity() > 0)) {

                        FidelityDialog.FidelityOperation operation = FidelityDialog.FidelityOperation.PAYMENT;
                        FidelityResultHandler resultHandler = new FidelityResultHandler(activity, pagamento, importoPagato, paymentAmount, returnVaucherDefaultValue);
                        int flags  = 2;
                        activity.fidelityDialog = new FidelityDialog(activity,  operation, resultHandler, flags);
                        activity.fidelityDialog.setPayment(pagamento);
                        activity.fidelityDialog.show();
                    } else {
                        activity.gestisciPagamentoContanti(pagamento, 0, importoPagato, paymentAmount, returnVaucherDefaultValue);
                    }
                } else {
                    Custom_Toast.makeText(activity.getApplicationContext(), R.string.importo_non_coerente_con_il_totale, 2000).show();
                }
            }
        } catch (Exception e) {
            // Any failure is logged and logcat is saved. The activity stays open with no message
            // to the user.
            Log.e("PosA", "", e);
            clLogger.saveLogcatToFile();
        }
    }
    
    /**
     * Only a client with an ID above zero and VAT data triggers this. Separators, discount rows,
     * Monopoli rows and rows without articoli_data keep their VAT.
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
                            // The net price divides the gross price by one plus the rate over 100.
                            // For example, a price of 122 at a rate of 22 gives 122 / 1.22 = 100.
                            riga.articoli_data.prezzoNettoStorico = riga.getPrezzo() / ((scontrino.getCliente().iva_data.getValore() + 100) / 100);
                            riga.Iva = clientIvaToApply;
                            riga.IvaEsenzione = scontrino.getCliente().iva_data.getCodiceEsenzione();
                            riga.IVAIdECR = scontrino.getCliente().iva_data.getID();
                        }
                    }
                }
                // This runs inside the loop, so nets and VAT are recomputed after every row,
                // including rows the checks above skip.
                scontrino.calcolaNettieIve();
            }
        }
    }

    public final void cancelPayment() {
        // While payment is blocked, cancel does nothing.
        if (isPaymentBlocked == true) {
            return;
        }
        // With the discount voucher option on, the first cancel after a voucher print only clears
        // the flag and keeps the activity open.
        if (buonoStampato == true && StaticState.Impostazioni.buonoScontoEnable == true) {
            buonoStampato = false;
            return;
        }

        // In allowOverpay mode, cancel undoes the analytic split instead of closing, unless
        // nothing is left to pay.
        if (allowOverpay) {
            if (analyticReceipt == null) {
                // Without an analytic receipt in progress, cancel is ignored in this mode.
                return;
            }
            // Once no pieces remain, the table is closed and emptied, the receipt is dropped and
            // the activity ends.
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
            // Each row's quantity returns to what was still to be consumed. Rows with nothing left
            // are removed from the current receipt.
            for (RigaScontrino riga : analyticScontrino.Righe) {
                riga.Qta = riga.QtaDaConsumare;
                if (riga.Qta <= 0) {
                    StaticState.ScontrinoCorrente.Righe.remove(riga);
                }
            }

            analyticReceipt = null;
            clearCliente();
            resetPagamentiUI();
            // If the rollback leaves no pieces, close the table exactly as above.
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
            resetAllFields();
            if (!isRomana) {
                showPaymentMode(analyticCount);
            }
            if(!SecureKeyClass.isLicenseActive()) {
                SecureKeyClass.showAlert(this);
            }
            return;

        }
        // Outside allowOverpay mode, cancel always closes and empties the table and drops the
        // current receipt.
        Tavolo tav = StaticState.ScontrinoCorrente.getTavolo();
        if (tav != null) {
            TavoliActivity.closeTable(tav.getID_Tavoli());
            DbManager dm = new DbManager();
            dm.svuotaTavolo(StaticState.ScontrinoCorrente, false, false, false);
            dm.close();
        }
        StaticState.ScontrinoCorrente = null;

        // The operator is cleared only when an operator is required to open a bill.
        if (StaticState.Impostazioni.RichiediOperatoreAperturaConto) StaticState.OperatoreCorrente = null;
        hideKeyboard();
        closeActivity();
    }

    public final void resetDetailRows() {
        // There is one new RigaScontrino per entry in rows, filled through getClonedFrom, and the
        // order is kept.
        detailRows.clear();
        for (int i = 0; i < rows.size(); i++) {
            RigaScontrino newRow = new RigaScontrino();
            newRow.getClonedFrom(rows.get(i));
            detailRows.add(newRow);
        }
    }

    public final String getRemainingText(int id) {
        double remaining = getRemainingAmount(id);
        // A zero remainder gives an empty text.
        if (remaining == 0) {
            return "";
        }

        // Overpaying shows a warning and keeps the field's own text instead of a remainder.
        if (remaining < 0) {
            int message = R.string.superato_titale_pagamento;
            Custom_Toast.makeText(getApplicationContext(), message, 2000).show();
            EditText field = ((EditText) findViewById(id));
            return field.getText().toString();
        }
        // A positive remainder is rounded down.
        String remainingText = Converti.ArrotondaDifetto(remaining);
        return remainingText;
    }

    public final void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // With nothing focused, a new View stands in so there is a window token to pass.
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public final void resetAllFields() {
        ((EditText) findViewById(R.id.text_pagamenti_debit)).setText("0,00");
        ((EditText) findViewById(R.id.text_pagamenti_cc)).setText("0,00");
        ((EditText) findViewById(R.id.text_pagamenti_contanti)).setText("0,00");
        ((EditText) findViewById(R.id.text_pagamenti_buonipasto)).setText("0,00");
        ((EditText) findViewById(R.id.text_pagamenti_noincasso)).setText("0,00");
        ((EditText) findViewById(R.id.text_pagamenti_fidelity)).setText("0,00");
        ((EditText) findViewById(R.id.text_pagamenti_cpay)).setText("0,00");
        // Parked meal vouchers and the Nexi voucher receipt are discarded along with the typed
        // amounts.
        StaticState.ScontrinoCorrente.parcheggio_buoni = new LinkedList<BuoniPasto>();
        StaticState.ScontrinoCorrente.setBpNexiReceipt(null);

        this.rows.clear();
        for (RigaScontrino riga : StaticState.ScontrinoCorrente.Righe) {
            // Only rows with an article ID above zero are payable. Their consumed quantity starts
            // again from zero.
            if (riga.IdArticolo > 0) {
                riga.QtaDaConsumare = riga.Qta;
                riga.QtaConsumata = 0;
                this.rows.add(riga);
            }
        }

        // Detail rows are rebuilt from rows only after rows has been refilled.
        resetDetailRows();

        ((PagamentiAdapter) detailList.getAdapter()).notifyDataSetChanged();
        ((PagamentiAdapter) articleListView.getAdapter()).notifyDataSetChanged();
        getDetailsAdapter().notifyDataSetChanged();

        // Analytic rows are cleared after the adapters are notified, then the payment fields and
        // total are reset.
        analyticScontrino.Righe.clear();
        clearCampiPagamento(Boolean.TRUE);
        updateTotal();
    }
}
