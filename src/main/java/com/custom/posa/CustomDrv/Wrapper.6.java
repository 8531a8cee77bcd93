package com.custom.posa.CustomDrv;
import android.content.res.Resources;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.BuoniPasto;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.PaymentInfo;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.logger.clLogger;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Wrapper {

    public CusProtocolImpl Protocol;

    //numero di caratteri per linea stampa
    public int lineWidth = 44;

    public Resources resources;

    public DatiStampante printerData;

    public clLogger logger;

    public StampanteListener printerListener;

    public void doStampaDocReso() {

        // Work on this local copy. The progress numbers at the end are written back to
        // printerData.scontrino, not to this variable.
        Scontrino scontrino = (Scontrino) Scontrino.deepClone(this.printerData.scontrino);

        PaymentInfo payment_info = printerData.payment_info;
        // Without payment info the drawer always opens. With payment info it opens only if a
        // current operator exists and is the clerk of the payment.
        if (payment_info != null) {
            //Apre il cassetto solo se l'operatore corrente è quello del pagamento
            Operatore operatore = StaticState.OperatoreCorrente;
            if (operatore != null) {
                if (payment_info != null) {
                    if (payment_info.clerk == operatore.IdOperatore) {
                        this.Protocol.cmdOpenDrawer();
                    }
                }
            }
        } else {
            this.Protocol.cmdOpenDrawer();
        }

        for (int i = 0; i < scontrino.Righe.size(); i++) {
            RigaScontrino riga = scontrino.Righe.get(i);

            // Monopoly articles and separator rows produce no fiscal line.
            if (!riga.IsArticoloMonopoli() && !riga.IsSeparatore()) {

                String Des = Converti.EcrStringConversion(riga.Descrizione);

                // Converts to integer cents with rounding, not truncation. For example, 1.99 * 100
                // is 198.999…, which rounds to 199 but would truncate to 198.
                long PrezzoRiga = Math.round(riga.getPrezzo() * 100.0);
                long TotaleRiga = Math.round(riga.getTot() * 100.0);
                // Every printed row must have articoli_data and reparto_data set, or this throws.
                int Reparto = riga.articoli_data.reparto_data.NumeroAssegnato;
                int Aliquota = 0;


                this.Protocol.cmdPrintFiscalLine_printSoldItem(Des, PrezzoRiga, riga.Qta, Reparto, Aliquota, TotaleRiga);

            }
        }//fine for
        if (scontrino.getTavolo() != null) {
            this.Protocol.cmdPrintFiscalLine_printAdditionalTrailer(String.valueOf(scontrino.getTavolo().getDescrizione()));
            if (scontrino.getTavolo().getPAX() > 0) {
                // The cover count is printed only when both settings are on, and only after a
                // one-line feed.
                if (StaticState.Impostazioni.StampaPersone && StaticState.Impostazioni.ObbligoCoperto) {
                    this.Protocol.cmdFormFeed(1);
                    this.Protocol.cmdPrintFiscalLine_printAdditionalTrailer(resources.getString(R.string.Numero_Coperti) + ": " + String.valueOf(scontrino.getTavolo().getPAX()));
                }
            }
        }

        //Stampo una riga con nome operatore
        Operatore operatore = StaticState.OperatoreCorrente;
        if (operatore != null) {

            String nomeOperatore = operatore.Nome;

            PaymentInfo payment_info_questo = this.printerData.payment_info;
            if (payment_info_questo != null) {
                // clerkName must be non-null. An empty name falls back to the current operator's
                // Nome.
                if (!payment_info_questo.clerkName.equals("")) {
                    nomeOperatore = this.printerData.payment_info.clerkName;
                }
            }

            this.Protocol.cmdPrintFiscalLine_printAdditionalTrailer(resources.getString(R.string.Operatore) + ": " + nomeOperatore);

            logger.lineLog("Stampato operatore");

        }

        //Stampa il cliente
        if (scontrino.getCliente() != null) {

            this.Protocol.cmdFiscal_customer(scontrino.getCliente());

            logger.lineLog("Stampato cliente");

        }


        //Scrive in add trailer la posizione cassa (nome del dispositivo)
        this.Protocol.cmdPrintFiscalLine_printAdditionalTrailer(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' ') );
        logger.lineLog("Stampato nome postazione");

        //stampa le righe di pagamento
        if (scontrino.isRANonConforme() && StaticState.getVersioneCorrispettivi() >= 7) {

            // A zero-amount document still gets one cash payment line of 0.
            if (scontrino.getImporto() == 0) {

                this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesContanti(resources), 0L, 1);

            } else {

                if (StaticState.getVersioneCorrispettivi() < 7) {

                    if (scontrino.pagamento.getNoincassoBeni() != 0 || scontrino.pagamento.getNoincassoServizi() != 0 || scontrino.pagamento.getNoincassoFatture() != 0) {

                        this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCredito(resources), scontrino.pagamento.getNoincassoBeni()
                                        + scontrino.pagamento.getNoincassoServizi() + scontrino.pagamento.getNoincassoFatture(),
                                7);
                    }

                } else {

                    if (scontrino.pagamento.getNoincassoServizi() != 0 || scontrino.pagamento.getNoincassoBeni() != 0 || scontrino.pagamento.getNoincassoFatture() != 0) {
                        // With a customer, only the invoice share is printed, even when the goods
                        // or services shares are also non-zero.
                        if (scontrino.getCliente() != null) {

                            this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCredito(resources),
                                    scontrino.pagamento.getNoincassoFatture(),
                                    51);

                        } else {
                            // Without a customer, the services share is printed only when goods is
                            // zero. Otherwise only the goods share is printed.
                            if (scontrino.pagamento.getNoincassoBeni() == 0) {

                                this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCredito(resources),
                                        scontrino.pagamento.getNoincassoServizi(),
                                        50);


                            } else {

                                this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCredito(resources),
                                        scontrino.pagamento.getNoincassoBeni(),
                                        7);

                            }

                        }
                    }
                    if (scontrino.pagamento.getPagamentoScontoAPagare() != 0) {

                        this.Protocol.cmdPrintFiscalLine_printPayment("",
                                scontrino.pagamento.getPagamentoScontoAPagare(),
                                53);

                    }


                }

                if (scontrino.pagamento.getCredit_car() != 0) {

                    this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCartaCredito(resources),
                            scontrino.pagamento.getCredit_car(),
                            3);
                }

                if (scontrino.pagamento.getDebit_cart() != 0) {

                    this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCartaDebito(resources),
                            scontrino.pagamento.getDebit_cart(),
                            8);
                }


                if (scontrino.pagamento.getTotaleBuoni() != 0) {


                    // Each voucher is printed with its own Prezzo1. The total from getTotaleBuoni
                    // only decides whether the loop runs.
                    for (BuoniPasto buono : scontrino.parcheggio_buoni) {


                        this.Protocol.cmdPrintFiscalLine_printPayment(buono.Descrizione,
                                buono.Prezzo1,
                                5);


                    }//end foreach

                }
                if(scontrino.pagamento.getPagamentoBonifico() != 0)
                {
                    this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesBonifico(resources),
                            scontrino.pagamento.getPagamentoBonifico(),
                            8);

                }

                if (scontrino.pagamento.getContanti() != 0) {

                    this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesContanti(resources),
                            scontrino.pagamento.getContanti(),
                            1);

                    logger.lineLog("Settato pagamento contanti : " + String.valueOf(scontrino.pagamento.getContanti()));

                }

                //Pagamento Satispay


                if (scontrino.pagamento.getPagamentoSatispay() != 0) {

                    this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesSatispay(resources),
                            scontrino.pagamento.getPagamentoSatispay(),
                            3);

                }

                if(scontrino.pagamento.getPagamentoSisalpay() != 0)
                {
                    this.Protocol.cmdPrintFiscalLine_printPayment("" + resources.getString(R.string.sisalpay_desc),
                            scontrino.pagamento.getPagamentoSisalpay(),
                            3);
                }

                if (scontrino.pagamento.getPagamentoCPay() != 0) {
                    this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCustomPay(resources).toUpperCase(),
                            scontrino.pagamento.getPagamentoCPay(),
                            3);
                }//end if


            }//end if
        } //end if

        // The fiscal document is closed here, so the courtesy message after it goes out as footer
        // lines.
        this.Protocol.cmdEndFiscalTransaction(scontrino);
        logger.lineLog("Chiusura documento");

        if (StaticState.Impostazioni.Messaggio_Cortesia != null) {
            String fullMessage = StaticState.Impostazioni.Messaggio_Cortesia.toString();
            // Empty rows, including those from consecutive newlines, are skipped. Each other row
            // is converted and then centred to lineWidth.
            String[] messageRows = fullMessage.split("\n");
            if (messageRows.length > 0) {
                for (int i = 0; i < messageRows.length; i++) {
                    if (!messageRows[i].isEmpty()) {

                        messageRows[i] = Center(Converti.EcrStringConversion(messageRows[i]), lineWidth);

                        this.Protocol.cmdPrintFiscalLine_printFooterMessage( messageRows[ i ], CusProtocolImpl.StileCarattere.Normale );
                    }
                }
            }

            logger.lineLog("Stampato messaggio fine scontrino");

        }

        String TotStr = resources.getString(R.string.Totale_1);

        StringBuilder totale = new StringBuilder(TotStr + " " + Converti.ArrotondaEccesso(scontrino.getImporto()));
        Center(totale.toString(), 20);

        // The change line is built only for a positive remainder.
        if (scontrino.pagamento.getResto() > 0) {

            String restoStr =  resources.getString(R.string.resto_da_ridare) + " ";

            StringBuilder resto = new StringBuilder(restoStr + Converti.ArrotondaEccesso(Converti.ArrotondaDifettoDouble(scontrino.pagamento.getResto())));
            Center(resto.toString(), 20);


        }
        logger.lineLog("Stampato totale a display");


        this.Protocol.cmdCutPaper(100);
        logger.lineLog("taglio carta");


        //altre cose da aggiornare
        this.printerData.scontrino.setProgressivoScontrino(Integer.parseInt(this.Protocol.getScontrinoNum()));
        this.printerData.scontrino.setProgressivoChiusura(Integer.parseInt(this.Protocol.getChiusuraNum()));

    }

    public void doStampaErroreInvioTelematico() throws InterruptedException {

        logger.lineLog("inizio stampa Errore Invio Telematico");

        // A null ticket returns before the non-fiscal transaction is opened. An empty ticket still
        // prints the two divider lines with nothing between them.
        if (printerData.ticketData == null)   //niente da stampare
        {
            return;
        }

        //stampo il ticket non fiscale, spezzato in righe da lineWidth caratteri

        List<String> lines = new ArrayList<String>((printerData.ticketData.length() + lineWidth - 1) / lineWidth);
        for (int start = 0; start < printerData.ticketData.length(); start += lineWidth) {
            lines.add(printerData.ticketData.substring(start, Math.min(printerData.ticketData.length(), start + lineWidth)));
        }

        this.Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
        logger.lineLog("eseguito inizio non fiscale");

        //stampo una linea e poi ne scrivo quante ne ho
        String divider = padLeft("-", lineWidth, '-');
        this.Protocol.cmdPrintNonFiscalLine(divider, CusProtocolImpl.StileCarattere.Normale);

        //fare il loop per tutte le righe
        if (lines.size() > 0) {

            Iterator<String> iterator = lines.iterator();

            // A do-while is safe here only because the size check guarantees at least one element.
            do {

                String s = iterator.next();

                this.Protocol.cmdPrintNonFiscalLine(s, CusProtocolImpl.StileCarattere.DoppiaAltezza);

            } while (iterator.hasNext());

        }//end if

        //stampo una linea
        this.Protocol.cmdPrintNonFiscalLine(divider, CusProtocolImpl.StileCarattere.Normale);

        logger.lineLog("Stampate righe documento");


        this.Protocol.cmdEndNonFiscalTransaction();

        logger.lineLog("chiusura documento non fiscale");

    }

}
