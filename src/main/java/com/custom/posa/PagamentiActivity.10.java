package com.custom.posa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import biz.dalvavio.posconnector.annotations.EmvMakeReversalCompleted;
import biz.dalvavio.posconnector.emv.EmvMakeReversalResult;
import com.custom.android.app2pay.App2Pay;
import com.custom.android.app2pay.dao.Cb2ResponseKUS;
import com.custom.posa.Database.DbManager;
import com.custom.posa.PosPayment.PosPayment;
import com.custom.posa.PosPayment.PosPaymentUtils;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.DocumentRemoteServer;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.dao.RomanaPayment;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.StoricoConti;
import com.custom.posa.payments.Payments;
import com.custom.posa.payments.dao.PosConnectorAction;
import com.custom.posa.payments.dao.PosConnectorUIResponse;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.spool.PrintManagerSpool;
import com.custom.posa.utils.Converti;
import java.util.ArrayList;
import unnamed.DMonitorTicketSender;
import unnamed.PrinterMessageUtils;

public class PagamentiActivity extends CudroidActivity {
    public Pagamento currentPayment;
    public Scontrino scontrinoBase;
    public int lastRequestCode;
    public boolean isRomana;
    public boolean isPaymentBlocked;
    public DocumentRemoteServer.DbRows_StoricoConti storicoContiRows;
    public Scontrino backupReceipt;
    public Scontrino analyticReceipt;
    public String nomeProgressivo;
    public boolean alternateChannel;
    public Button analyticPayButton;
    public boolean allowOverpay;
    public boolean initialized;
    public boolean secondaryMode;
    public boolean refreshPending;
    public int contatore;
    public int pendingCount;
    public boolean comandeStampate;
    public int analyticCount;
    public Scontrino analyticScontrino;
    public boolean exchangeFlag;
    public int codicePagamentoNoIncasso;
    public RomanaPayment romanaPayment;
    public PosPaymentUtils posPaymentUtils;
    public PrintErrorListener printErrorListener;

    /**
     * Mobile layout: switches from the analytic panel to the payment panel, showing Back and
     * hiding Esci.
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

    /**
     * Does nothing when no view has focus.
     */
    public void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (currentFocus != null) {
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Finishes a document after its print attempt: stores it in the history, advances its
     * progressive counter and resets the screen. A true showErrorDialog marks the stored document
     * as failed to print, with progressive 0. POS slips are first removed from both the current
     * and the analytic receipt, so none are carried into the next document.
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
        // allowOverpay selects the split-payment path, where the stored document is
        // analyticReceipt. If analyticReceipt is null there, nothing is stored.
        boolean isComanda = allowOverpay;
        boolean isDocEmpty = false;

        if (isComanda) {
            if (printer != null) {
                // In romana mode this method runs once per split share, so comandeStampate makes
                // sure the orders are printed only once.
                if (isRomana) {
                    if (!comandeStampate) {
                        PrintManagerSpool.getInstance(getApplicationContext()).StampaComandeDirette(printer, null);
                        comandeStampate = true;
                    }
                } else {
                    PrintManagerSpool.getInstance(getApplicationContext()).StampaComandeDirette(printer, null);
                }
            }
            if (analyticReceipt != null) {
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

        // A pending backupReceipt takes precedence over the current document. It is stored under
        // the "ProgrTicket" counter, not nomeProgressivo, and then cleared so it cannot be stored
        // twice.
        if (backupReceipt != null) {
            DbManager dbManager = new DbManager();
            dbManager.updatePreferencesProgressiveCounters("ProgrTicket", "" + backupReceipt.getProgressivoScontrino());
            dbManager.StoricizzaConto(backupReceipt, this);
            dbManager.close();
            backupReceipt = null;
            resetScreen();

        } else if (!isDocEmpty) {
            DbManager dbManager = new DbManager();
            // In split modes only the paid share (analyticReceipt) is stored, so analyticReceipt
            // must be non-null here even when isRomana is set without allowOverpay.
            if (allowOverpay || isRomana) {
                dbManager.updatePreferencesProgressiveCounters(nomeProgressivo, "" + analyticReceipt.getProgressivoScontrino());
                if (isRomana)
                    romanaPayment.romanaEditScnCorrente();
                if (allowOverpay) {
                    if (isRomana)
                        storicoContiRows = dbManager.StoricizzaContoDivisioneRomana(analyticReceipt, this);
                    else
                        storicoContiRows = dbManager.StoricizzaContoDivisioneAnalitica(analyticReceipt, this);

                    // After a share is stored, the electronic, voucher, discount and fidelity
                    // amounts on the shared current receipt are zeroed, so the remaining share is
                    // paid without them.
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

                // Change is shown only when positive, rounded up by ArrotondaEccesso.
                if (analyticReceipt != null && analyticReceipt.pagamento != null && analyticReceipt.pagamento.getResto() > 0)
                    CassaActivity.setRestoVal(Converti.ArrotondaEccesso(analyticReceipt.pagamento.getResto()));
            } else {
                // The non-split path requires ScontrinoCorrente and its pagamento to be non-null.
                dbManager.updatePreferencesProgressiveCounters(nomeProgressivo, "" + StaticState.ScontrinoCorrente.getProgressivoScontrino());
                storicoContiRows = dbManager.StoricizzaConto(StaticState.ScontrinoCorrente, this);
                if (StaticState.ScontrinoCorrente.pagamento.getResto() > 0)
                    CassaActivity.setRestoVal(Converti.ArrotondaEccesso(StaticState.ScontrinoCorrente.pagamento.getResto()));
            }

            dbManager.close();

            // While isPaymentBlocked is set, the screen keeps its state after storing.
            if (!isPaymentBlocked) {
                resetScreen();
                if (isRomana) {
                    romanaPayment.resetRomana();
                    // The total is refreshed only if a current receipt is still open after the
                    // romana reset.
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
            resetScreen();

        }

        // A non-zero CHS_no_money_change prints a gift receipt of the most recently stored
        // document. The value is moved onto that receipt and reset to 0, so it is printed only
        // once.
        if (StaticState.CHS_no_money_change != 0) {
            DbManager dbManager = new DbManager();
            ArrayList<StoricoConti> listStorico = dbManager.cercaUltimiDocStorico();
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
                                    // UI work is skipped once the activity is finishing. Only
                                    // non-success printer responses are shown, for 2000 ms.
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

    public void lotteryCode(View view) {
        // Lottery codes are refused for return documents and for documents with a customer
        // attached.
        if (StaticState.ScontrinoCorrente != null && (StaticState.ScontrinoCorrente.isDocumentoReso() || StaticState.ScontrinoCorrente.getCliente() != null)) {
            Custom_Toast.makeText(this, getString(R.string.lottery_reso_error), 6000).show();
        } else {
            Intent incasso = new Intent(this, LotteryCodeActivity.class);
            startActivity(incasso);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean codeIsCorrect = false;
        String fidelityCode = null;
        // Fidelity code scan. The code must also be all digits. The updater receives null when the
        // result is not OK or the code is rejected. The error dialog appears only for an OK result
        // with a bad code, so a cancel is silent.
        if (requestCode == 3021) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                // On RESULT_OK the returned Intent and its extras are taken as non-null.
                Bundle extras = data.getExtras();
                String codice = extras.getString("FidelityCode");
                // a fidelity code is 12 or 13 digits
                if (codice != null && (codice.length() == 13 || codice.length() == 12)) {
                    codeIsCorrect = true;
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
            runOnUiThread(new FidelityTextUpdater(this, fidelityCode));
            if (resultCode == android.app.Activity.RESULT_OK && !codeIsCorrect) {
                CustomDialogs.createDialog1Bt(PagamentiActivity.this, getResources().getString(R.string.Attenzione),
                        getResources().getString(R.string.Fidelity_code_invalid),
                        getResources().getString(R.string.OK), new CloseDialogClick());
            }

        }
        else if (requestCode == pendingCount) {
            EditText editText = (EditText) findViewById(R.id.text_pagamenti_buonipasto);
            String surplus = getTextForId(R.id.text_pagamenti_buonipasto);
            editText.setText(surplus);
        }
        else if (requestCode == 19981) {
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
            // Returning here keeps this result away from posPaymentUtils and app2Payment, which
            // every other request code reaches.
            return;
        }
        else if (requestCode == 19980) {
            try {
                initialized = true;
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

                        // The whole card amount moves to the card type the terminal reported.
                        // Example: credit 10 and debit 5 with a DEBIT card give debit 15 and
                        // credit 0.
                        if (currentPayment != null) {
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

                        // A successful payment prints the document. Otherwise a POS error slip is
                        // printed for the analytic receipt when present, else for the current one.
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
                        // A non-payment operation replaces the current receipt with an empty one
                        // that only carries the POS slips, prints them and closes. The customer
                        // slip is added only for VOID.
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
                OpenProgressBar.close();
            }
        }

        // Shared POS result handling. Print mode 1 validates the payment, any other mode finishes
        // the flow.
        posPaymentUtils.onResult(requestCode, resultCode, data, StaticState.ScontrinoCorrente,
                new PosPaymentUtils.OnLaunchPayment() {
                    @Override
                    public void onLaunchPaymentListener(PosPayment posPayment) {
                        PagamentiActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                if (posPaymentUtils.getPrintMode() == 1) {
                                    validatePayment(PagamentiActivity.this);
                                } else {
                                    finishPaymentFlow(PagamentiActivity.this);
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
                                // using the printer held by printErrorListener, which must be
                                // non-null then.
                                if (typeErrorFiscal == 1) {
                                    PrintErrorListener errorListener = printErrorListener;
                                    PagamentiActivity.this.listenerStampa(errorListener.printer, true);
                                } else {
                                    if (posPaymentUtils.getPrintMode() == 1) {
                                        validatePayment(PagamentiActivity.this);
                                    } else {
                                        finishPaymentFlow(PagamentiActivity.this);
                                    }
                                }

                            }
                        });
                    }

                }

        );

        // app2Payment also receives every result that reached this point, 3021 and 19980 included.
        if (StaticState.app2Payment != null)
            StaticState.app2Payment.onActivityResult(PagamentiActivity.this, requestCode, resultCode, data);

    }

    /**
     * Called by the POS connector when a reversal completes. The first listener reports the
     * reversed amount, the second shows the message for the transaction result code. The reversal
     * slip is then printed.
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
        PosConnectorAction action = new PosConnectorAction(reversalResult);
        StaticState.posPaxPayment.doStampaPosConnector(this, action);
    }

    /**
     * Back is ignored while romana mode runs with StampaComandaTakeW set. Otherwise the payment
     * fields are cleared and the activity closes. The monitor ticket is sent on a background
     * thread, only when the current receipt has lines.
     */
    @Override
    public void onBackPressed() {
        if (StaticState.Impostazioni.StampaComandaTakeW && isRomana) {
            Custom_Toast.makeText(this, R.string.operazione_in_corso, 6000).show();
        } else {
            clearCampiPagamento(true);
            if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.Righe != null) {
                Thread monitorTicketSenderSpool = new Thread(new DMonitorTicketSender());
                monitorTicketSenderSpool.start();
            }
            closeActivity();

        }
    }

}
