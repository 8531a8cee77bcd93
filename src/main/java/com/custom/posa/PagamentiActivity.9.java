package com.custom.posa;

import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.belvino.api.model.Card;
import co.belvino.api.model.CardType;
import co.belvino.api.model.FundingSource;
import co.belvino.os.model.Payment;

import com.custom.PosExternal.PoSP17Response;
import com.custom.android.app2pay.App2Pay;
import com.custom.android.app2pay.dao.customPay.CPayServiceRes;
import com.custom.android.app2pay.dao.customPay.Result;
import com.custom.android.app2pay.dao.pax.PaxResponse;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.ImpostazioniFields;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.payments.dao.POS_CONNECTOR_PRN_TYPE_ENUM;
import com.custom.posa.spool.PrintManagerSpool;
import com.custom.posa.utils.Converti;
import com.custom.printing.dao.CPayPrint;
import com.google.gson.Gson;
import java.util.LinkedList;
import unnamed.InputChecks;
import unnamed.ScambioCallbackA;
import unnamed.ScambioCallbackB;
import unnamed.ScambioCallbackC;

public class PagamentiActivity extends CudroidActivity {

    public PaymentTypeEnum paymentType;

    public Scontrino scontrinoBase;

    public boolean exchangeFlag;

    public Handler handler2;

    public Scontrino analyticReceipt;

    public boolean enabledFlag;

    public int selectedCount;
    public int selectedIndex;
    public int codicePagamentoNoIncasso;
    public int buoniPastoFocusIndex;
    public int codicePagamentoFidelity;
    public int colorIndex;
    public int codicePagamentoCpay;
    /**
     * Compared against the index fields below to pick the focused input in getTextInFocus.
     */
    public int contatoreD;

    public boolean allowOverpay;
    public boolean flagM;

    public int posizioneCorrente;

    public boolean cardPaymentEnabled;
    public boolean confirmed;
    public boolean confirmEnabled;
    public boolean dialogAperto;

    /**
     * Posted 60 s after a card payment starts, and cancelled when starting the payment throws.
     */
    public ReenableRunnable reenableRunnable;

    /**
     * Set when a payment flow starts. A null payment passed to the CPay path keeps the previous
     * value.
     */
    public Pagamento currentPayment;

    /**
     * Runs before a payment is printed. With a valid App2Pay setup, a non-empty CPay field starts
     * a card payment, and printing waits for its callback. An empty CPay field prints at once.
     * Without App2Pay, the POS connector exchange may run first. Printing follows it unless that
     * call returns false.
     */
    public void doPreOperationScambioImporto(boolean exchange, Pagamento payment, double POSImporto) {
        this.exchangeFlag=exchange;
        if (StaticState.app2Payment != null && StaticState.app2Payment.isValid() && App2Pay.isEnabled()) {
            if(!InputChecks.textEquals(((EditText)findViewById(R.id.text_pagamenti_cpay)),""))
            {
                long value = Converti.stringToLongCPay(((EditText)findViewById(R.id.text_pagamenti_cpay)).getText().toString());
                try {
                    confirmed = true;

                    if(payment!=null) {
                        this.currentPayment = payment;
                    }

                                    // The processed flag is reset and the listener is registered
                                    // before payCard starts, so the result of this call reaches
                                    // this listener.
                                    StaticState.app2Payment.setAlreadyProcessed(false);
                                    StaticState.app2Payment.setPaymentResult(new App2Pay.PaymentResult() {
                                        @Override
                                        public void onPaymentCompleted(boolean success, Object params) {

                                            if(success){
                                                cardPaymentEnabled = true;

                                                //Check for payment type to print POS fields on receipt
                                                if (params instanceof Pair) {
                                                    Pair<Payment, CPayPrint> paymentTransactionResultEntry = (Pair<Payment, CPayPrint>)params;
                                                    Payment belvinoPayment = paymentTransactionResultEntry.first;
                                                    CPayPrint receipt = paymentTransactionResultEntry.second;
                                                    // The CPay amount is moved to the debit or credit
                                                    // column and CPay is set to 0, so it is recorded
                                                    // only once. BANCOMAT and MAESTRO go to debit, other
                                                    // card types go to credit, and a null type or an
                                                    // empty transaction list also goes to debit. A null
                                                    // funding source or card leaves the amount in CPay.
                                                    if(!belvinoPayment.getTransactions().isEmpty()) {
                                                        FundingSource fundingSources = belvinoPayment.getTransactions().get(0).getFundingSource();
                                                        if (fundingSources != null) {
                                                            Card c = fundingSources.getCard();
                                                            if (c != null) {
                                                                CardType type = c.getType();
                                                                if (type != null) {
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
                                                    // When InvoiceSender is 1 nothing is serialized for
                                                    // this result type. With allowOverpay the receipt
                                                    // goes on analyticReceipt, otherwise on the current
                                                    // receipt.
                                                    if(StaticState.Impostazioni.InvoiceSender != 1) {
                                                        if (allowOverpay) {
                                                            analyticReceipt.posPaymentCustomerSerialized = new Gson().toJson(receipt);
                                                        } else {
                                                            StaticState.ScontrinoCorrente.posPaymentCustomerSerialized = new Gson().toJson(receipt);
                                                        }
                                                    }

                                                }
                                                // Service and plain CPayPrint results always write
                                                // to the current receipt, whatever allowOverpay or
                                                // InvoiceSender hold.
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
                                                    // Card type 1 goes to credit and 0 to debit. Any
                                                    // other value leaves the amount in CPay.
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
                                                    // Here every value other than 1 goes to debit.
                                                    if (response.getCard() == 1) {
                                                        payment.setCredit_car(Converti.longToRelativeDouble(payment.getPagamentoCPay(),2));
                                                        payment.setPagamentoCPay(0);
                                                    } else {
                                                        payment.setDebit_cart(Converti.longToRelativeDouble(payment.getPagamentoCPay(),2));
                                                        payment.setPagamentoCPay(0);
                                                    }

                                                    StaticState.ScontrinoCorrente.posPaymentCustomerSerialized = new Gson().toJson(response.getReceipt());
                                                }

                                                // For an exchange any print exception is rethrown
                                                // unchecked. For an invoice an interruption is
                                                // dropped silently.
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
                                                // On failure the message comes from whichever result
                                                // type matches, and later checks overwrite earlier
                                                // ones. It stays empty when none match.
                                                OpenProgressBar.close();
                                                String errorMessage = "";
                                                if (params instanceof Result) {
                                                    errorMessage = ((Result) params).getTransactionResultCode();
                                                }
                                                if(params instanceof CPayServiceRes.Payment){
                                                    errorMessage = ((CPayServiceRes.Payment)params).getResult();
                                                }
                                                // The first transaction's processor status is used.
                                                // The payment status is used only when there are no
                                                // transactions.
                                                if(params instanceof Payment){
                                                    Payment p = (Payment) params;
                                                    if(!p.getTransactions().isEmpty())
                                                    errorMessage = p.getTransactions().get(0).getProcessorResponse().getStatusMessage();
                                                    else
                                                    errorMessage = p.getStatus().toString();
                                                }

                                                // A failed terminal result still has its receipt
                                                // printed to the ECR address and port, on a new
                                                // Scontrino that holds only that receipt.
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
                                                    // Without a receipt the Pax result is still sent to
                                                    // the printer, with no POS receipt data set.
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

                                    // payCard only starts the payment. The outcome arrives through
                                    // the listener registered above.
                                    StaticState.app2Payment.payCard(this, value);

                                    // reenableRunnable runs 60000 ms (60 s) after the payment
                                    // starts. Each call creates a new Handler here.
                                    handler2 = new Handler();
                                    handler2.postDelayed(reenableRunnable, 60000);
                                } catch (Exception ex) {
                                    // handler2 may be null or may still hold a handler from an
                                    // earlier call. Only callbacks posted on it are removed.
                                    if(handler2!=null)
                                        handler2.removeCallbacks(reenableRunnable);
                                    OpenProgressBar.close();
                                    Custom_Toast.makeText(PagamentiActivity.this, ex.getMessage(), 2000).show();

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

            // The connector exchange runs only when the debit or the credit-card field holds text.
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
                // A false return means the exchange did not go ahead. The progress bar is closed
                // and nothing is printed. On true, printing continues below.
                if(!StaticState.posPaxPayment.doScambioImportoPosConnector(this, dialogAperto, blankDebitPaxPayment, blankCCPayment,
                        new ScambioCallbackA(this),
                        new ScambioCallbackB(this),
                        new ScambioCallbackC(this)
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
        // Returns the first match, so later duplicates are never reached. An empty list gives -1.
        for (index = 0; index < rigaToFindIndex.size(); index++) {

            if ((rigaToFindIndex.get(index).Qta == riga.Qta) && (rigaToFindIndex.get(index).getPrintablePrezzo() == riga.getPrintablePrezzo())) {
                return index;
            }
        }
        return -1;
    }


    // Returns the input field of the payment type in focus and highlights its image
    public EditText getTextInFocus() {

        // The checks run in this order, so if two index fields share a value the earlier branch
        // wins. Any unmatched contatoreD selects the no-payment field.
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

        // Keeps a typed amount in a digit-shift format with two decimals: each new digit pushes
        // the others left. Input of 11 or more characters is returned unchanged.
        if (importo.length() < 11) {

            if (importo.length() > 1) {
                // A three-character value with a comma in second place is read as cents, e.g.
                // "1,2" becomes "0,12".
                if (importo.length() == 3 && importo.charAt(1) == ',') {
                    importo = importo.replace(",", "");
                    importo = importo.replace(".", "");
                    importo = "0," + importo;
                } else if (importo.length() >= 2) {
                    // A leading "0,0" is dropped and "0," is put back, e.g. "0,057" becomes
                    // "0,57".
                    if (importo.startsWith("0,0") || importo.startsWith("0.0")) {
                        importo = importo.substring(3, importo.length());
                        importo = "0," + importo;
                    } else {
                        // togliamo i separatori , .
                        importo = importo.replace(",", "");
                        // Separators are removed and the comma is put back before the last two
                        // digits. For example "0,573" becomes "0573", then "573", then "5,73", and
                        // "12" becomes "012", then "0,12".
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
                // A single character becomes hundredths, e.g. "5" becomes "0,05". An empty string
                // gives "0,0".
                importo = "0,0" + importo;
            }
        }
        return importo;
    }

    public void generalBack(View view) {
        // Back steps one screen at a time. The analytic view goes to the preview, the payment
        // keypad toggles back through goToPay, and otherwise the analytic list is shown again.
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

    public void goToPay(View v) {
        // This toggles between the analytic split and the payment keypad only for
        // ANALITIC_DIVISION. For other payment types it does nothing. confirmEnabled tracks which
        // side is shown.
        if (paymentType == PaymentTypeEnum.ANALITIC_DIVISION && !confirmEnabled) {
            confirmEnabled = true;
            ((LinearLayout) findViewById(R.id.pagamenti_AnalyticalSide)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.pagamenti_SxSide)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.pagamenti_DxSide_Tastierino)).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.bt_keepUP_analyticsfooter)).setText(getString(R.string.back));
            // Only A5 displays swap the Exit button for Back when the keypad opens.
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
     * Visible rows return the existing child view. Other positions get a new view from the adapter
     * that is not attached to the list, so changes to it are not shown on screen.
     */
    public View getViewByPosition(int position, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (position < firstListItemPosition || position > lastListItemPosition ) {
            return listView.getAdapter().getView(position, null, listView);
        } else {
            // Children are indexed from the first visible row. For example, with rows 10 to 14
            // visible, position 12 is child 2.
            final int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    public enum PaymentTypeEnum{
        CASH,
        GOING_DUTHC,
        ANALITIC_DIVISION
    }


}
