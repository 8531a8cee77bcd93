/*
 * Reacts to a printer answer after payment by printing the receipt and then the report through
 * stampaResocontoEMonopoli. The flow matches PaymentPrintListener, but the hasPrinted flag lets
 * only the first printable answer print. The receipt call passes channel 1 when alternateChannel
 * is set and 0 otherwise.
 */
package com.custom.posa;

import android.content.Context;

import com.custom.posa.dao.DatiStampante;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;

import unnamed.PrinterMessageUtils;

public final class ReceiptPrintOnceListener extends StampanteListener
{
    public final PagamentiActivity activity;

    /**
     * Set before printing starts and never reset here. A second SUCCESS or connection error for
     * the same listener therefore only closes the progress bar, and printing again needs a new
     * listener.
     */
    public boolean hasPrinted = false;

    public ReceiptPrintOnceListener(PagamentiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void riceviMessaggio(RispostaStampante response) {
        // Suppressed or finishing cases return without touching the UI, so the progress bar stays
        // open then.
        if (!NonSegnalare && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    switch (response) {

                        case NO_CONNECTION:
                        case NO_CONNECTION_NOTFISCALPRINTER: {
                            Context C = activity.getApplicationContext();
                            // Connection errors show the printer message for 2000 ms and then fall
                            // through, so printing is still attempted.
                            PrinterMessageUtils.showPrinterResponse(response, C, 2000);
                        }
                        // continues into the printing cases below
                        case NIENTE_DA_STAMPARE:
                        case SUCCESS:  {
                            if (!hasPrinted)
                            {
                                // The flag is set even when ScontrinoCorrente is null, so a later
                                // answer will not print either.
                                hasPrinted = true;
                                if (StaticState.ScontrinoCorrente != null) {
                                    StaticState.ScontrinoCorrente.salvaAvanzamentoProgressiviComande();
                                    PrintManager pM = PrintManager.getInstance(activity);
                                    DatiStampante datiStampante = new DatiStampante();
                                    datiStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                                    datiStampante.porta = StaticState.Impostazioni.Porta_Ecr;
                                    if (activity.allowOverpay) {
                                        activity.buildCopyScontrino();
                                        datiStampante.scontrino = activity.analyticReceipt;
                                    } else {
                                        datiStampante.scontrino = StaticState.ScontrinoCorrente;
                                    }

                                    // With a voucher enabled and printed, the slow receipt path is
                                    // used. It is followed by a one-second sleep on the UI thread
                                    // and then creaBuonoSconto with the value read beforehand.
                                    if (activity.buonoStampato && StaticState.Impostazioni.buonoScontoEnable) {
                                        double vSconto = StaticState.ScontrinoCorrente.pagamento.getValoreBuonoDaStamapare();

                                        pM.stampaScontrinoLento(activity.alternateChannel ? 1 : 0, datiStampante, activity.listenerStampa);

                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        activity.creaBuonoSconto(vSconto);
                                    } else {
                                        if (activity.allowOverpay) {
                                            pM.stampaScontrinoAndWait(activity.alternateChannel ? 1 : 0, datiStampante, activity.listenerStampa);
                                        } else {
                                            pM.stampaScontrino(activity.alternateChannel ? 1 : 0, datiStampante, activity.listenerStampa);
                                        }
                                    }

                                    // The report uses the same printer manager and DatiStampante
                                    // after the receipt request, in every branch.
                                    activity.stampaResocontoEMonopoli(pM, datiStampante);

                                }
                            }
                            break;
                        }

                    }
                    OpenProgressBar.close();
                }
            });
        }
    }

    @Override
    public final void stampaToast(String message) {
    }
}
