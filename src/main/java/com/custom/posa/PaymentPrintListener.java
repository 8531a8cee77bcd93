/*
 * Reacts to the printer's answer after a payment by printing the invoice for the current receipt.
 * The answer is handled on the UI thread. Connection errors are reported and then fall into the
 * same print path as success. The progress bar is closed for every answer that reaches the
 * handler.
 */
package com.custom.posa;

import android.content.Context;

import com.custom.posa.dao.DatiStampante;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;

import unnamed.PrinterMessageUtils;

public final class PaymentPrintListener extends StampanteListener
{
    public final PagamentiActivity activity;

    public PaymentPrintListener(PagamentiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void riceviMessaggio(RispostaStampante response) {
        // NonSegnalare, inherited from StampanteListener, suppresses all handling, and so does a
        // finishing activity; in both cases even the progress bar is left open.
        if (!NonSegnalare && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    switch (response) {

                        case NO_CONNECTION:
                        case NO_CONNECTION_NOTFISCALPRINTER: {
                            Context C = activity.getApplicationContext();
                            PrinterMessageUtils.showPrinterResponse(response, C, 2000);
                        }
                        // continues into the printing cases below
                        case NIENTE_DA_STAMPARE:
                        case SUCCESS:  {
                            if (StaticState.ScontrinoCorrente != null) {
                                // salvaAvanzamentoProgressiviComande runs before any printing is
                                // requested.
                                StaticState.ScontrinoCorrente.salvaAvanzamentoProgressiviComande();
                                PrintManager pM = PrintManager.getInstance(activity);

                                DatiStampante datiStampante = new DatiStampante();
                                datiStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                                datiStampante.porta = StaticState.Impostazioni.Porta_Ecr;
                                // With allowOverpay, a copy built by buildCopyScontrino is printed
                                // instead of the shared current receipt.
                                if (activity.allowOverpay){
                                    activity.buildCopyScontrino();
                                    datiStampante.scontrino = activity.analyticReceipt;
                                } else {
                                    datiStampante.scontrino = StaticState.ScontrinoCorrente;
                                }
                                // With a voucher to print, its value is read first. The invoice
                                // then goes out by the slow path, the UI thread sleeps one second,
                                // and only then is the voucher created.
                                if (activity.buonoStampato  && StaticState.Impostazioni.buonoScontoEnable){
                                    double  vSconto =  StaticState.ScontrinoCorrente.pagamento.getValoreBuonoDaStamapare();

                                    pM.stampaFatturaLenta(datiStampante, activity.listenerStampa);

                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    activity.creaBuonoSconto(vSconto);
                                } else {
                                    // Without a voucher, allowOverpay waits for the print to
                                    // finish; otherwise the plain call is used.
                                    if (activity.allowOverpay) {
                                        pM.stampaFatturaAndWait(datiStampante, activity.listenerStampa);
                                    } else {
                                        pM.stampaFattura(datiStampante, activity.listenerStampa);
                                    }
                                }

                            }
                            break;
                        }

                    }
                    // Answers outside the listed cases skip printing but still close the progress
                    // bar.
                    OpenProgressBar.close();
                }
            });
        }
    }

    @Override
    public final void stampaToast(String message) {
    }
}
