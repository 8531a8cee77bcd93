package com.custom.posa;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.custom.android.app2pay.App2Pay;
import com.custom.android.app2pay.dao.Cb2ResponseKUS;
import com.custom.helpers.HelperOperatori;
import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.logger.clLogger;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.utils.Converti;

public class PagamentiActivity extends CudroidActivity {

    public PaymentTypeEnum paymentType;
    public Scontrino scontrinoBase;
    public ListView detailsList;
    public boolean buonoStampato;
    public EditText amountEditText;
    // QUESTO SERVE PER COPIARE I DATI DELLO SCONTRINO CORRENTE
    public Scontrino analyticReceipt;
    public Scontrino backupReceipt;
    public String nomeProgressivo;
    public boolean alternateChannel;
    public boolean enabledFlag;
    public Scontrino analyticScontrino;
    public boolean isRomana;
    public int requestCode;
    public int codicePagamentoNoIncasso;
    public int selectedIndex;
    public boolean allowOverpay;
    public boolean flagM;
    public boolean comandeStampate;
    public int idContanti;
    public int retryDelay;
    public boolean cardPaymentEnabled;
    public Handler handler;
    public ResetFlagRunnable resetFlagRunnable;
    public PrintErrorListener listenerStampa;

    public final void printPagamento(Pagamento pagamento) throws InterruptedException {
        // A positive voucher value adds a voucher line, and buonoStampato later routes printing
        // through creaBuonoSconto.
        if (pagamento.getValoreBuonoDaStamapare() > 0) {
            addVoucherLine(pagamento);
            pagamento.getValoreBuonoDaStamapare();
            buonoStampato = true;
        }

        // The payment is attached to the current receipt first, because the voucher branches read
        // its value back from there.
        StaticState.ScontrinoCorrente.pagamento = pagamento;

        final DatiStampante params = new DatiStampante();
        params.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        params.porta = StaticState.Impostazioni.Porta_Ecr;

        DbManager database = new DbManager();
        // Annullo, reso and receipts take the receipt counter, and preconto takes its own counter.
        // nomeProgressivo records which counter was used.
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
                // enabledFlag applies to one receipt only. It is cleared as soon as a
                // dematerialized receipt is numbered.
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

       // Software rounding is never applied to a preconto.
       if (StaticState.Impostazioni.AmountRoundedSW && StaticState.ScontrinoCorrente.getDocumento() !=
               Scontrino.TipoDocumento.preconto) {
            StaticState.ScontrinoCorrente.amountRoundedSW();
        }

        // With allowOverpay the printed document is a fresh copy built by buildCopyScontrino.
        // Otherwise analyticReceipt is cleared, so later "analyticReceipt or current receipt"
        // choices fall back to the current receipt.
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
            double totalePostStampaAnalitica = 0.0;
            for (int NumRow = 0; NumRow < analyticReceipt.Righe.size(); NumRow++) {
                totalePostStampaAnalitica += (Converti.ArrotondaEccessoDouble(analyticReceipt.Righe.get(NumRow).getPrezzo() * analyticReceipt.Righe.get(NumRow).Qta));
            }

            double diff = totalePostStampaAnalitica - analyticReceipt.getImportoClienteAnalitica();
            if (diff != 0.0) {
                analyticReceipt.AddInput("sub");
                String dif = "" + Math.abs(Converti.ArrotondaEccessoDouble((totalePostStampaAnalitica - analyticReceipt.getImportoClienteAnalitica())));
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
        // A document without rows prints nothing. Only the progress bar is closed.
        if(params.scontrino.Righe.size()<1){
            OpenProgressBar.close();
        }else{

            HelperOperatori HelpOp = new HelperOperatori(this);
            // Comande printing needs StampaComandaTakeW, AbilitaStampaComande and the operator's
            // Comande permission.
            if(StaticState.Impostazioni.StampaComandaTakeW && StaticState.Impostazioni.AbilitaStampaComande && HelpOp.controllaSeOperatorePuoNoPopUp(HelperOperatori.settoreVerifica.Comande)) {

                if (StaticState.spool_abilitato) {
                    if (StaticState.ScontrinoCorrente != null)
                        OpenProgressBar.open(this);
                    if (StaticState.ScontrinoCorrente != null) {

                        // params is reassigned here but only feeds stampaResocontoEMonopoli below.
                        // The receipt itself is printed from params2.
                        if (allowOverpay && !isRomana) {
                            params.scontrino = analyticReceipt;
                        } else {
                            params.scontrino = StaticState.ScontrinoCorrente;

                        }
                        PrintErrorListener listener = new PrintErrorListener(params);
                        PrintManager printManager = PrintManager.getInstance(this);
                        final DatiStampante params2 = new DatiStampante();
                        params2.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                        params2.porta = StaticState.Impostazioni.Porta_Ecr;
                        if (allowOverpay) {
                            // Calling buildCopyScontrino again rebuilds analyticReceipt before the
                            // spooled print.
                            buildCopyScontrino();
                            params2.scontrino = analyticReceipt;
                            if(isRomana)
                                params2.scontrino.setRomana(true);
                        } else {
                            params2.scontrino = StaticState.ScontrinoCorrente;
                        }
                        // The receipt is printed slowly, then after one second the voucher is
                        // created from the value stored on the payment.
                        if (buonoStampato && StaticState.Impostazioni.buonoScontoEnable) {
                            double buoni = StaticState.ScontrinoCorrente.pagamento.getValoreBuonoDaStamapare();
                            if (alternateChannel) {
                                // The first argument selects the document: 1 for the alternate
                                // channel, 0 otherwise. Below, 2 is used for reso and 3 for
                                // annullo.
                                printManager.stampaScontrinoLento(1, params2, listener);
                            } else {

                                printManager.stampaScontrinoLento(0, params2, listener);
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
                                    // allowOverpay prints with stampaScontrinoAndWait instead of
                                    // stampaScontrino.
                                    printManager.stampaScontrinoAndWait(1, params2, listener);
                                } else {
                                    printManager.stampaScontrino(1, params2, listener);
                                }
                            } else {

                                if (allowOverpay) {
                                    printManager.stampaScontrinoAndWait(0, params2, listener);
                                } else {
                                    printManager.stampaScontrino(0, params2, listener);
                                }
                            }
                        }
                        stampaResocontoEMonopoli(printManager, params);
                    }
                } else {


                    // With spooling off, only the comande print is started here, with a
                    // ReceiptPrintOnceListener.
                    PrintManager printManager = PrintManager.getInstance(this);

                    OpenProgressBar.open(this);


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
                    // Unlike the spooled path, an interrupt here leaves printPagamento with
                    // InterruptedException, which is why the method declares it.
                    Thread.sleep(1 * 1000);
                    creaBuonoSconto(buoni);
                } else {
                    PrintManager printManager = PrintManager.getInstance(this);
                    OpenProgressBar.open(this);

                if (params.scontrino.isDocumentoAnnullo()) {
                    printManager.stampaScontrino(3, params, listenerStampa);
                }else {
                    if (params.scontrino.isDocumentoReso()) {
                        printManager.stampaScontrino(2, params, listenerStampa);
                    } else {
                        // A valid app2Payment whose fragment result is OK prints with
                        // stampaScontrino even when allowOverpay is set.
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
                    // Resoconto and monopoli are printed after the receipt. The voucher path above
                    // does not call this.
                    stampaResocontoEMonopoli(printManager, params);
                }
            }
        }
    }

    public final void confermaPagamento() {
        try {
            int status = getPaymentStatus();

            // Status 0 continues. Status 1 shows amount error 2, and any other value shows error
            // 3.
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
                    // The difference between getImporto() and getImporto(false) is taken on
                    // 2-decimal integers and converted back, so both totals are compared as whole
                    // cents. For example, 12.50 and 10.00 become 1250 - 1000 = 250, which gives
                    // 2.50.
                    double totakeAway = Converti.longToRelativeDouble(Converti.doubleToAbsoluteInteger(StaticState.ScontrinoCorrente.getImporto(), 2) - Converti.doubleToAbsoluteInteger(StaticState.ScontrinoCorrente.getImporto(false), 2), 2);

                    double leftToPay = getRemainingAmount(-1);
                    double amountToAdd = Converti.longToRelativeDouble(Converti.doubleToAbsoluteInteger((allowOverpay ? this.analyticScontrino : StaticState.ScontrinoCorrente).getImportoCliente(), 2), 2);

                    // When the remaining amount equals the customer amount exactly, the cash field
                    // is filled with the text of the field in focus.
                    if (leftToPay > 0 && (leftToPay == (amountToAdd))) {
                        ((EditText) findViewById(R.id.text_pagamenti_contanti)).setText(getAmountTextForId(getTextInFocus().getId()));

                    }

                    if(StaticState.ScontrinoCorrente.getCliente()!=null) {
                        // A client with ID_Clienti <= 0 cannot take an amount above
                        // IMPORTO_MAX_FATTURA_SEMPLIFICATA.
                        if (StaticState.ScontrinoCorrente.getCliente().ID_Clienti <= 0) {
                            if (amountToAdd > StaticState.IMPORTO_MAX_FATTURA_SEMPLIFICATA) {
                                OpenProgressBar.close();
                                CustomDialogs.createDialog1Bt(this, getResources().getString(R.string.Attenzione),
                                        getResources().getString(R.string.no_cliente_fattura_sempl), getResources().getString(R.string.OK), new DismissPopupHandlerS());
                                return;
                            }
                        }
                    }
                    Pagamento pagamento = createPagamento(amountToAdd);

                    // An invalid payment blocks card payment until resetFlagRunnable runs after
                    // retryDelay milliseconds.
                    if (!pagamento.isPagamentoValido()) {
                        OpenProgressBar.close();
                        Custom_Toast.makeText(getApplicationContext(), R.string.importo_non_coerente_con_il_totale, 2000).show();
                        cardPaymentEnabled = false;
                        handler.postDelayed(resetFlagRunnable, retryDelay);
                        return;
                    }

                    // The client discount goes to analyticReceipt when it is set, otherwise to the
                    // current receipt. It is skipped when overpay is allowed without romana.
                    if (!allowOverpay || isRomana) {
                        applyClientDiscount((analyticReceipt == null ? StaticState.ScontrinoCorrente : analyticReceipt));
                    }
                    syncReceiptState(analyticReceipt == null ? StaticState.ScontrinoCorrente : analyticReceipt);

                    if (pagamento.isPagamentoValido()) {
                        // A payment cannot be completed without a client on the current receipt.
                        if (StaticState.ScontrinoCorrente.getCliente() == null) {
                            OpenProgressBar.close();
                            CustomDialogs.createDialog1Bt(this, getResources().getString(R.string.Attenzione),
                                    getResources().getString(R.string.Nessun_Cliente), getResources().getString(R.string.OK), new DismissPopupHandlerT());
                            return;
                        }

                        String temp;

                        temp = ((EditText) findViewById(R.id.text_pagamenti_contanti)).getText().toString();
                        double contantiConResto = 0;


                        if (StaticState.Impostazioni.VirgolaAutomatica &&
                                (!temp.contains(",") && !temp.contains("."))) {
                            // With VirgolaAutomatica and no separator typed, the digits are read
                            // as cents, so "1250" counts as 12.50. The change and no-money change
                            // already held by the cash device are added in both cases.
                            contantiConResto = (StaticState.CHS_change + (Converti.stringToDouble(temp) / 100.00) + StaticState.CHS_no_money_change);
                        } else {
                            contantiConResto = (StaticState.CHS_change + Converti.stringToDouble(temp) + StaticState.CHS_no_money_change);
                        }


                        // The cash device is used only when there is cash, or there is typed cash
                        // with monopoly items. It also needs the cash keeper permission and
                        // CHS_Bypass off. Otherwise the payment proceeds directly.
                        if ( (pagamento.getContanti() > 0 ||
                                (contantiConResto > 0 && StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.getMonopolioImportoTotale(allowOverpay) > 0)) &&
                                (SolviTecWrapper.checkPermissionSolviTec() && ! StaticState.CHS_Bypass)) {

                                if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.Righe.size() >= 1) {

                                    double contantiInclResto = 0;
                                    contantiInclResto = pagamento.getContanti();

                                    // When all payments plus cash exceed the amount due plus
                                    // totakeAway, the cash value is replaced by getResto() before
                                    // it goes to the cash device.
                                    if((amountToAdd + totakeAway) < (pagamento.getAllPayments() + contantiInclResto)){
                                        pagamento.setContanti(0);
                                        contantiInclResto = pagamento.getResto();
                                        pagamento.setContanti(contantiInclResto);
                                    }

                                    DbManager dbManager = new DbManager();

                                    String StampaNF = (String) dbManager.getMonopolioSettings("StampaNF").get(0);
                                    dbManager.close();

                                    // Monopoly amounts are added to the cash requested unless the
                                    // StampaNF setting is "FIS".
                                    if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.getMonopolioImportoTotale(allowOverpay) > 0 && !StampaNF.equals("FIS")) {
                                        contantiInclResto += StaticState.ScontrinoCorrente.getMonopolioImportoTotale(allowOverpay);
                                    }

                                    //se abilitato rounded sw mando considerare come contanti il prezzo arrotondato a 5 cent pari.
                                    if(StaticState.Impostazioni.AmountRoundedSW) {
                                        String amoCont = "" + pagamento.getContanti();
                                        String amoContSplitted = "";
                                        if (amoCont.contains(".")) {
                                            amoContSplitted = amoCont.split("\\.")[1];
                                            if(amoContSplitted.length()>1) {
                                                String arrtendufive = "" + amoContSplitted.charAt(1);
                                                if (arrtendufive.equals("1") || arrtendufive.equals("2") || arrtendufive.equals("3") || arrtendufive.equals("4")) {
                                                    // With AmountRoundedSW the cash sent to the device
                                                    // is rounded down to a multiple of 5 cents, using
                                                    // the second decimal of the Double's string form.
                                                    // For example 12.43 loses 0.03 and becomes 12.40,
                                                    // and 12.47 loses 0.02 and becomes 12.45. A second
                                                    // digit of 0 or 5 leaves the amount as computed
                                                    // above, and so does a value with one decimal such
                                                    // as "12.4".
                                                    double ArrContGtZeroUF = pagamento.getContanti() - Double.parseDouble("0.0" + Integer.parseInt(arrtendufive));
                                                    contantiInclResto = ArrContGtZeroUF;
                                                } else if (arrtendufive.equals("6") || arrtendufive.equals("7") || arrtendufive.equals("8") || arrtendufive.equals("9")) {
                                                    double ArrUFCont = pagamento.getContanti() - Double.parseDouble("0.0" + (Integer.parseInt(arrtendufive) - 5));
                                                    contantiInclResto = ArrUFCont;
                                                }
                                            }
                                        }
                                    }

                                    SolviTecWrapper.posaPaymentExecute(this, contantiInclResto,
                                            new SolviTecWrapper.OnCallBackPOST() {
                                                @Override
                                                public void onCallBackResponse() {
                                                    try {

                                                        if (StaticState.CHS_change > 0)
                                                            CassaActivity.setRestoVal(String.format("%.2f", StaticState.CHS_change));

                                                        // The cash on the payment becomes the cash due plus
                                                        // the change the device reported, before the receipt
                                                        // flow continues.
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
                                                    Custom_Toast.makeText(getApplicationContext(), error, 2000).show();
                                                }

                                                @Override
                                                public void onCallBackInfoMessage(String message) {
                                                    // Messages from the cash device are dispatched by
                                                    // content. "OpenProgressBar", "CashlogyShowError"
                                                    // and "CashlogyHideError" are commands, a
                                                    // "CustomDialogs" prefix is stripped and the rest
                                                    // shown in a dialog, and anything else is shown as a
                                                    // toast.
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
                                                                message, getResources().getString(R.string.OK), new DismissPopupHandlerUA());

                                                    } else {
                                                        Custom_Toast.makeText(getApplicationContext(), message, 2000).show();
                                                    }
                                                }

                                                @Override
                                                public void onCallBackResponseUpdate(double result) {
                                                    SolviTecWrapper.setVisibilityTxtDialogPayment(View.VISIBLE);
                                                    SolviTecWrapper.setTextDialogPayment(String.format("%.2f", result));
                                                }
                                            });
                                    if(StaticState.Impostazioni.AmountRoundedFW){
                                        CustomDialogs.createDialog1Bt(this, R.string.solvitec_title,
                                                R.string.Rounded_FW_chs_error, R.string.OK, new DismissPopupHandlerV());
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
                                        // Returning here hands the rest of the confirmation to
                                        // onCallBackResponse, which calls
                                        // doPreOperationScambioImporto once the device reports the
                                        // cash.
                                        return;
                                    }
                                } else {
                                    doPreOperationScambioImporto(false, pagamento, 0);
                                }
                        } else {
                                doPreOperationScambioImporto(false, pagamento, 0);
                        }
                    } else {
                        Custom_Toast.makeText(getApplicationContext(), R.string.importo_non_coerente_con_il_totale, 2000).show();
                    }
                }
            }
        } catch (Exception e){
            Log.e("PosA", "", e);
            clLogger.saveLogcatToFile();
        }
    }

    public final void resetLotteryCode(){
        // The code is cleared only when it is null or empty. The printer then also receives
        // SET_LOTTERY_CODE with "00".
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
            printManager.directIO(CCusPacket.OperatingCodes.SET_LOTTERY_CODE, "00", params, new PrinterNoOpListenerN());
        }
    }

    public final void scrollToLastItem() {

        // Returns when there is no adapter or at most one row, since there is nothing to scroll.
        if (getDetailsAdapter() == null || (getDetailsAdapter().getCount() - 1) <= 0)
            return;

        // Posting defers selection until the list has handled pending layout. The row count is
        // read again when the runnable runs.
        detailsList.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                detailsList.setSelection(getDetailsAdapter().getCount() - 1);
            }
        });
    }
}
