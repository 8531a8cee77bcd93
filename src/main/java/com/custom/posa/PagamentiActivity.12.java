package com.custom.posa;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import biz.dalvavio.posconnector.annotations.EmvMakePaymentCompleted;
import biz.dalvavio.posconnector.emv.EmvCardType;
import biz.dalvavio.posconnector.emv.EmvMakePaymentResult;
import biz.dalvavio.posconnector.emv.EmvTransactionResultCode;
import com.custom.android.display.DisplayInterface;
import com.custom.posa.dao.BuoniPasto;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.payments.Payments;
import com.custom.posa.payments.dao.POS_CONNECTOR_PRN_TYPE_ENUM;
import com.custom.posa.payments.dao.PosConnectorAction;
import com.custom.posa.payments.dao.PosConnectorUIResponse;
import com.custom.posa.utils.Converti;
import java.util.LinkedList;
import java.util.concurrent.Callable;

// Serve per raccogliere i pagamenti e creare lo scontrino.
public class PagamentiActivity extends CudroidActivity {

    public int codicePagamentoNoIncasso;
    public TextView instructionLabel;
    public Button buttonAnalytic;

    public Scontrino scontrinoBase;
    public Scontrino auxScontrino;

    public int buoniPastoFocusIndex;

    public double totalAmount;
    public Scontrino analyticScontrino;
    public LinkedList<RigaScontrino> rows;
    public boolean enabledFlag;
    public PaymentTypeEnum paymentType;
    public boolean waitingResult;
    public boolean modified;
    public boolean locked;
    public boolean selectionMode;
    public boolean posConnectorActionPending;
    public boolean exchangeFlag;

    public EditText amountEditText;
    public int contatore;
    public boolean isRomana;
    public int divisionCount;
    public int selectedRow;
    public int requestCode;
    public boolean allowOverpay;
    public boolean initialized;
    public boolean dialogAperto;
    public Dialog dialog;
    public PosConnectorAction posConnectorAction;
    public Pagamento currentPayment;

    @EmvMakePaymentCompleted
    public void onMakePaymentResult(EmvMakePaymentResult paymentResult) {
        // Nascondo il messaggio
        dialog.dismiss();
        // The first listener folds the card amount into the field matching the card type, then
        // prints or confirms. The second only shows the result code's UI text in a one-button
        // dialog.
        POS_CONNECTOR_PRN_TYPE_ENUM pos_connector_prn_type_enum = StaticState.posPaxPayment.onCompletedPayment(this, paymentResult, new Payments.OnTransactionPerformed() {
            @Override
            public void onListenerTransactionPerformed(EmvTransactionResultCode emvTransactionResultCode) {
                // The listeners' calling thread is not assumed, so all view and dialog work is
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // dialogAperto stays true while printing or confirming runs and is cleared
                        // right after.
                        dialogAperto = true;
                        if (currentPayment != null) {
                            double credit = currentPayment.getCredit_car();
                            double debit = currentPayment.getDebit_cart();
                            // The whole card amount moves to one field. For example, credit 10 and
                            // debit 5 with a DEBIT card become debit 15 and credit 0; any other
                            // card type gives credit 15 and debit 0.
                            double tot = credit + debit;
                            if (paymentResult.getCardType() == EmvCardType.DEBIT) {
                                currentPayment.setDebit_cart(tot);
                                currentPayment.setCredit_car(0);
                            } else {
                                currentPayment.setCredit_car(tot);
                                currentPayment.setDebit_cart(0);
                            }
                        }
                        // With exchangeFlag set, the payment is only printed and not confirmed.
                        // Print exceptions are swallowed so the next line still clears
                        // dialogAperto.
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
            // Every outcome except user abort and EMV error is kept as a pending print action. It
            // is printed at once only when app2Payment exists and is valid; otherwise it stays
            // pending.
            posConnectorAction = new PosConnectorAction(paymentResult, pos_connector_prn_type_enum);
            posConnectorActionPending = true;


            if (StaticState.app2Payment != null && StaticState.app2Payment.isValid()) {
                StaticState.posPaxPayment.doStampaPosConnector(this, posConnectorAction);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        resetBufferOperation();

        if (StaticState.ScontrinoCorrente != null) {
            // A non-empty lottery code is shown in orange. A null or empty code resets the lottery
            // display.
            if (StaticState.ScontrinoCorrente.getLotteryCode() != null && !StaticState.ScontrinoCorrente.getLotteryCode().equals("")) {
                if ((FontFixTextView) findViewById(R.id.button_pagamenti_lottery_text) != null) {
                    ((FontFixTextView) findViewById(R.id.button_pagamenti_lottery_text)).setText("" + StaticState.ScontrinoCorrente.getLotteryCode());
                    ((FontFixTextView) findViewById(R.id.button_pagamenti_lottery_text)).setTextColor(getColor(R.color.kp_orange));
                }

            } else {
                if (StaticState.ScontrinoCorrente.getLotteryCode() == null || (StaticState.ScontrinoCorrente.getLotteryCode() != null && StaticState.ScontrinoCorrente.getLotteryCode().equals(""))) {
                    resetLotteryCode();
                }
            }
        }

        ((FontFixTextView) findViewById(R.id.text_pagamenti_cliente)).setTextColor(getColor(R.color.kp_orange));
        // With a customer on the receipt, resetLotteryCode runs whenever a code is set, even one
        // just shown above.
        if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.getCliente() != null) {
            if (StaticState.ScontrinoCorrente.getLotteryCode() != null) {
                resetLotteryCode();
            }

            // An unpaid-consideration customer forces the no-incasso payment. The amount field is
            // refilled only when the no-incasso text exactly equals the analytic total (with
            // overpay allowed) or the full customer total.
            if (StaticState.ScontrinoCorrente.getCliente().CorrispettivoNonPagato) {
                assegnaPagamentoA(R.id.button_pagamenti_noincasso);

                String importoPerNonIncassoStr = readViewText(R.id.text_pagamenti_noincasso);

                // analyticScontrino must already exist here, and also in the totals check below.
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

            // The discount label reads "<Sconto> 10.0 %" for a 10 percent customer discount. With
            // no discount, the label view is hidden.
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

            // Discounts are spread and the total recomputed only when there is something to pay or
            // analytic rows exist.
            if (totalAmount != 0.0 || analyticScontrino.Righe.size()>0) {

                StaticState.ScontrinoCorrente.spalmaSconti();
                updateTotal();
            }

        } else {
            // Without a customer, any amount field whose value rounds to zero is normalized to
            // "0,00". Decimal commas become dots before parsing.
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
            // The fidelity field is parsed as a long, not as a decimal amount.
            if (impFidTmp.length() > 0 && Converti.stringToLong(impFidTmp)==0)
                ((EditText) findViewById(R.id.text_pagamenti_fidelity)).setText("0,00");

            enableAllPaymentControls();
            ((TextView) findViewById(R.id.text_pagamenti_cliente))
                    .setText(getResources().getString(R.string.Banco));
            ((TextView) findViewById(R.id.text_pagamenti_cliente_sconto)).setVisibility(View.GONE);
        }

        if (StaticState.ScontrinoCorrente != null) {
            // The read-only voucher field also carries the other non-cash payments. A voucher with
            // qtaPagamento 0 counts once: Prezzo1 7.50 gives 7.50, and with qtaPagamento 3 gives
            // 22.50.
            double totBuoniPasto = 0;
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

                // Fidelity points count toward this total only when the secure key file exists and
                // the POS connector is enabled.
                if (SecureKeyClass.getFilePosaExist() && StaticState.Impostazioni.customPayPosConnectorEnable) {
                    totBuoniPasto += Converti.longToRelativeDouble(StaticState.ScontrinoCorrente.pagamento.getPagamentoFidelity(),2);
                }

            }else{
                // A zero payment is created so later code can read the receipt's payment without a
                // null check.
                StaticState.ScontrinoCorrente.pagamento = new Pagamento(0.0);
            }

            EditText editText = ((EditText) findViewById(R.id.text_pagamenti_buonipasto));
            // A zero total leaves the field empty rather than showing "0,00".
            editText.setText(totBuoniPasto != 0.0 ? Converti.ArrotondaEccesso(totBuoniPasto) : "");
            editText.setEnabled(false);
            editText.setClickable(false);

            // initialized is passed before being cleared, so only the first resume after setting
            // it passes true.
            refreshPaymentTotal(initialized);
        }

        initialized = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // app2Payment is optional. Its start and stop hooks mirror each other, as do the customer
        // display's.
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

    public void otherPaymens(View view) {
        if(!startWeighing()){
        // Nothing happens while a weighing is started. The error shows only when nothing remains
        // to pay and no bank transfer, sconto a pagare or fidelity amount is recorded.
        if (getRemainingAmount(-1) <= 0.0 && (StaticState.ScontrinoCorrente.pagamento == null || (StaticState.ScontrinoCorrente.pagamento.getPagamentoBonifico() == 0 && StaticState.ScontrinoCorrente.pagamento.getPagamentoScontoAPagare() == 0 && StaticState.ScontrinoCorrente.pagamento.getPagamentoFidelity() == 0))) {
            codicePagamentoNoIncasso = buoniPastoFocusIndex;
            mostraErroreImporto(2);
        } else {
            codicePagamentoNoIncasso = buoniPastoFocusIndex;
            setColorImagePayment(codicePagamentoNoIncasso);
            Intent other = new Intent(getBaseContext(),
                    OtherPaymentsActivity.class);
            // The check above uses -1, but the amount handed on is computed with the voucher field
            // id.
            other.putExtra("totale", getRemainingAmount(R.id.text_pagamenti_buonipasto));
            startActivityForResult(other, requestCode);
        }
    }
    }

    /**
     * OK runs the completion callback and ignores its exceptions. Each known failure shows one
     * dialog whose handler receives the receipt; any other outcome does nothing.
     */
    public final void handleDiscountResult(Scontrino.EsitoAggiuntaSconto esitoSconto, Callable<Void> completeDiscount, Scontrino scontrino)
    {
        if(esitoSconto== Scontrino.EsitoAggiuntaSconto.OK)
        {
            try {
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

    public final void updateTotal()
    {
        totalAmount = 0;
        if (analyticScontrino.Righe != null) {
            for (RigaScontrino riga : analyticScontrino.Righe) {
                // Rounding is applied after each row is added, not once at the end.
                totalAmount = Converti.arrotonda(riga.getPrezzo() * riga.QtaConsumata + totalAmount);
            }
        }

        if(StaticState.ScontrinoCorrente.getCliente() != null && StaticState.ScontrinoCorrente.getCliente().Sconto>0){
            // The customer discount is rounded separately, then subtracted. A total of 20.00 with
            // Sconto 10 gives a discount of 2.00 and a total of 18.00.
            double scontoTOT = Converti.arrotonda(totalAmount * StaticState.ScontrinoCorrente.getCliente().Sconto / 100);
            totalAmount = Converti.arrotonda(totalAmount - scontoTOT);
        }

        instructionLabel.setText(
                Converti.ArrotondaEccesso(totalAmount)+StaticState.ScontrinoCorrente.asteriscaScontoCliente() +" "+ StaticState.Impostazioni.getSimboloValuta());
        // The label and the receipt view are refreshed together from analyticScontrino.
        showReceipt(analyticScontrino);
    }


    public void resetArt(){
        // Clears the selection flag on department data reached from rows. Rows without article or
        // department data are skipped.
        for(int i=0; i<rows.size();i++){
            if(rows.get(i).articoli_data!=null && rows.get(i).articoli_data.reparto_data!=null){
                rows.get(i).articoli_data.reparto_data.selectedItem = false;
            }
        }
    }

    public void resetArtSel(){
        // Same as resetArt, but for the analytic receipt's rows.
        for(int i=0; i<analyticScontrino.Righe.size();i++){
            if(analyticScontrino.Righe.get(i).articoli_data!=null && analyticScontrino.Righe.get(i).articoli_data.reparto_data!=null){
                analyticScontrino.Righe.get(i).articoli_data.reparto_data.selectedItem = false;
            }
        }
    }

    public void rmArticolo(View convertView) {
        // Rows cannot be removed while isRomana is set.
        if(isRomana) return;

        RigaScontrino riga = ((RigaScontrino) convertView.getTag());
        // Tapping a selected row removes every selected row; tapping an unselected row removes
        // only that row.
        if(riga.articoli_data != null && riga.articoli_data.reparto_data != null && riga.articoli_data.reparto_data.selectedItem){
            // rimuove tutte le righe selezionate
            for(int i=0; i<analyticScontrino.Righe.size();i++){
                if(analyticScontrino.Righe.get(i).articoli_data.reparto_data.selectedItem){
                    rmArticolo(analyticScontrino.Righe.get(i));
                    // Removal shifts later rows down one place, so the index is stepped back to
                    // test the row that moved into slot i.
                    i--;
                }
            }
        }else rmArticolo(riga);

        // The footer button is hidden once no analytic rows remain.
        if(analyticScontrino==null ||analyticScontrino.Righe==null || analyticScontrino.Righe.isEmpty())
            ((Button)   findViewById(R.id.bt_keepUP_analyticsfooter)).setVisibility(View.GONE);
        resetArtSel();
        resetArt();
        scrollToLastItem();
        // The label may not be bound yet, so it is looked up on first use.
        if (instructionLabel == null)
            instructionLabel = (TextView) findViewById(R.id.textImportoTotaDaPagare);
        double price = analyticScontrino.getImportoClienteAnalitica();
        instructionLabel.setText(String.format(getString(R.string.txtImportoCliente), price) +
                StaticState.ScontrinoCorrente.asteriscaScontoCliente() + " " + StaticState.Impostazioni.getSimboloValuta());
        // This button exists only in some layouts, so it is updated only when found.
        if(findViewById(R.id.keepup_mobile_payanalyticaldiv)!=null){
            if(analyticScontrino!=null && analyticScontrino.Righe!=null && analyticScontrino.Righe.size()>0) {
                ((Button) findViewById(R.id.keepup_mobile_payanalyticaldiv)).setVisibility(View.VISIBLE);
            }else{
                ((Button) findViewById(R.id.keepup_mobile_payanalyticaldiv)).setVisibility(View.GONE);
            }
        }
    }
}
