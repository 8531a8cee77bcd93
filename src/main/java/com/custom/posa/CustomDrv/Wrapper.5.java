package com.custom.posa.CustomDrv;

import android.content.res.Resources;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.BuoniPasto;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.logger.clLogger;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import java.util.Date;

import unnamed.FormatHelper;
import unnamed.UrlBuilder;
import unnamed.DatePickerButtonListener;

/**
 * Drives printing through Protocol. Protocol, printerData, resources and logger are dereferenced
 * without null checks, so they must be set before any doStampa method runs.
 */
public class Wrapper {

    public clLogger logger;

    public StampanteListener printerListener;
    public DatiStampante printerData;
    public CusProtocolImpl Protocol;
    public Resources resources;

    /**
     * Column count that every padded or centred line is built to.
     */
    public int lineWidth = 44;

    public boolean printInProgress = false;

    /**
     * Prints a non-fiscal slip holding one line, the word padded with '-' to lineWidth.
     */
    public void doStampaDeactiveLicense() throws InterruptedException {
        Scontrino local_scontrino = printerData.scontrino;
        // scontrino non fiscale con custom
        Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
        Protocol.cmdFormFeed(1);

        String disattivata_str = "DISATTIVATA";

        Protocol.cmdPrintNonFiscalLine(padLeft(disattivata_str, lineWidth, '-'), CusProtocolImpl.StileCarattere.Normale);
        Protocol.cmdEndNonFiscalTransaction();


    }

    /**
     * Same slip layout as doStampaDeactiveLicense, with a different word.
     */
    public void doStampaDismissLicense() throws InterruptedException {
        Scontrino local_scontrino = printerData.scontrino;
        // scontrino non fiscale con custom
        Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
        Protocol.cmdFormFeed(1);

        String dismessa_str = "DISMESSA";

        Protocol.cmdPrintNonFiscalLine(padLeft(dismessa_str, lineWidth, '-'), CusProtocolImpl.StileCarattere.Normale);
        Protocol.cmdEndNonFiscalTransaction();


    }

    /**
     * Prints a non-fiscal, price-free summary of the delivery items. Only rows that are not
     * separators, have no discount, are not Monopoli items, carry articoli_data, are delivery
     * items and are not add-price items are listed.
     */
    public void doStampaDeliveraRiepilogo() throws InterruptedException {
        // The deep copy keeps the changes made by ComprimiRighe off the shared
        // printerData.scontrino.
        Scontrino local_scontrino = (Scontrino) Scontrino.deepClone(printerData.scontrino);

        local_scontrino.ComprimiRighe(true, true);

        Protocol.cmdBeginNonFiscalTransaction(1, false, "0");

        String trattini = padLeft("-", lineWidth, '-');
        Protocol.cmdPrintNonFiscalLine(Center(resources.getString(R.string.RiepilogoAsporto), lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
        Protocol.cmdPrintNonFiscalLine(trattini, CusProtocolImpl.StileCarattere.Normale);
        // The time is padded to the width left after the label, so label and time together fill
        // lineWidth. A 10-character label leaves 34 columns for the time.
        FormatHelper.printLine(new StringBuilder().append(resources.getString(R.string.Ora_Comanda)), padLeft(Converti.printableFormatFormat().format(new Date()), lineWidth - resources.getString(R.string.Ora_Comanda).length(), ' '),
                Protocol, CusProtocolImpl.StileCarattere.Normale);
        Protocol.cmdPrintNonFiscalLine(trattini, CusProtocolImpl.StileCarattere.Normale);

        for (int k = 0; k < local_scontrino.Righe.size(); k++) {

            if (!local_scontrino.Righe.get(k).IsSeparatore()) {

                if (local_scontrino.Righe.get(k).TipoSconto == RigaScontrino.TipoScontoRiga.NessunoSconto) {
                    if (!local_scontrino.Righe.get(k).IsArticoloMonopoli()) {

                        if (local_scontrino.Righe.get(k).articoli_data != null) {
                            if (local_scontrino.Righe.get(k).articoli_data.isDelivera()) {

                                if (!local_scontrino.Righe.get(k).articoli_data.isDeliveraAddPrice()) {
                                    // riga articolo delivera custom

                                    Protocol.cmdPrintNonFiscalLine(buildNonFiscalItemNoPriceDelivera(
                                            local_scontrino.Righe.get(k), false, true),
                                            CusProtocolImpl.StileCarattere.DoppiaAltezza);
                                    // categoria_data must be non-null for every listed row. Notes
                                    // are printed only when the category is neither a variant nor
                                    // an ingredient category.
                                    Categorie check_gruppo = local_scontrino.Righe.get(k).articoli_data.categoria_data;

                                    if(!check_gruppo.CategoriaVarianti && !check_gruppo.CategoriaIngrediente){

                                        if(local_scontrino.Righe.get(k).Note != null && !local_scontrino.Righe.get(k).Note.isEmpty()) {
                                            Protocol.cmdPrintNonFiscalLine(indentItem(local_scontrino.Righe.get(k).Note), CusProtocolImpl.StileCarattere.DoppiaAltezza);
                                        }
                                    }


                                }

                            }
                        }

                    }
                }

            }

        }

        Protocol.cmdPrintNonFiscalLine(trattini, CusProtocolImpl.StileCarattere.Normale);


        if (StaticState.OperatoreCorrente != null) {
            Protocol.cmdFormFeed(1);

            String nome_operatore_stampa = StaticState.OperatoreCorrente.Nome;
            // A non-empty clerk name from the payment replaces the operator name. clerkName must
            // be non-null whenever payment_info is set.
            if (printerData.payment_info != null && !printerData.payment_info.clerkName.equals("")) {
                nome_operatore_stampa = printerData.payment_info.clerkName;
            }

            Protocol.cmdPrintNonFiscalLine(DatePickerButtonListener.appendResource(resources, R.string.Operatore, new StringBuilder(), ": ", nome_operatore_stampa),
                    CusProtocolImpl.StileCarattere.Normale);



        }

        // stampa postazione
        Protocol.cmdPrintNonFiscalLine(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' '), CusProtocolImpl.StileCarattere.Normale);
        Protocol.cmdEndNonFiscalTransaction();

    }
    /**
     * Sends a fiscal document built from a copy of the receipt, in this order: item rows,
     * trailers, payments, close, footer, cut. The printer's counters are then stored on the
     * original receipt.
     */
    public void doStampaDocAnnullo() {

        String nome_operatore_stampa = "";

        Scontrino local_scontrino = (Scontrino) Scontrino.deepClone(printerData.scontrino);

        boolean enable_1;

        // Without payment info the drawer always opens. With payment info it opens only when a
        // current operator exists and its id matches the payment's clerk.
        if (printerData.payment_info != null) {
            enable_1 = StaticState.OperatoreCorrente != null && printerData.payment_info.clerk == StaticState.OperatoreCorrente.IdOperatore;
        } else {
            enable_1 = true;
        }
        if(enable_1){
            Protocol.cmdOpenDrawer();
        }

        String descrizione_ecr;

        // Monopoli items and separators never reach the printer.
        for (int i = 0; i < local_scontrino.Righe.size(); i++) {
            RigaScontrino rigaScontrino = local_scontrino.Righe.get(i);

            if (!rigaScontrino.IsArticoloMonopoli() && !rigaScontrino.IsSeparatore()) {
                //  applica l'iva del tipo cliente
                if (local_scontrino.getCliente() != null && local_scontrino.getCliente().iva_data != null) {
                    com.custom.posa.dao.Iva = local_scontrino.getCliente().iva_data.getValore();
                }

                if (rigaScontrino.TipoSconto == RigaScontrino.TipoScontoRiga.NessunoSconto) {
                    // solo se non è una riga di sconto


                    descrizione_ecr = Converti.EcrStringConversion(rigaScontrino.Descrizione);
                    // Amounts go to the printer in cents, so 12.50 becomes 1250.
                    long importo_unitario = Math.round((rigaScontrino.getPrezzo()) * 100);
                    long totale_articolo = Math.round((rigaScontrino.getTot()) * 100);
                    // For a gift row the omaggio values replace price and total. The gift command
                    // must follow the sold item it applies to.
                    if (rigaScontrino.getOmaggio() > 0) {
                        importo_unitario = Math.round((rigaScontrino.getOmaggio()) * 100);
                        totale_articolo = Math.round((rigaScontrino.getTotWithOmaggio()) * 100);
                    }
                    // reparto_data must be non-null for every undiscounted row.
                    Protocol.cmdPrintFiscalLine_printSoldItem(descrizione_ecr, importo_unitario, rigaScontrino.Qta, rigaScontrino.articoli_data.reparto_data.NumeroAssegnato, 0, totale_articolo);
                    if (rigaScontrino.getOmaggio() > 0) {
                        Protocol.cmdPrintFiscalLine_Omaggio();
                    }
                } else if (rigaScontrino.IsScontoSubtotale() || rigaScontrino.IsMaggiorazioneSubtotale()) {
                    //adjust subtotal
                    if (rigaScontrino.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleAbbuono) {
                        // Rounding the magnitude and then restoring the sign makes halves round
                        // away from zero. Math.round on the negative value would round them toward
                        // zero.
                        long rounded_amount = Math.round((rigaScontrino.Sconto * (-1)) * 100);
                        Protocol.cmdPrintFiscalLine_subtotalAdjustment(rigaScontrino.Descrizione, -rounded_amount, CusProtocolImpl.Adjustments.Amountdiscount);
                    } else if (rigaScontrino.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleMaggiorazione) {
                        long rounded_amount = Math.round((rigaScontrino.Sconto) * 100);
                        Protocol.cmdPrintFiscalLine_subtotalAdjustment(rigaScontrino.Descrizione, rounded_amount, CusProtocolImpl.Adjustments.AmountSurcharge);
                    } else if (rigaScontrino.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleMaggiorazione_perc) {
                        // The rate is taken from getPrezzo() and sent scaled by 100, so 10 goes
                        // out as 1000.
                        long rounded_amount = Math.round((rigaScontrino.getPrezzo()) * 100);
                        Protocol.cmdPrintFiscalLine_subtotalAdjustment(rigaScontrino.Descrizione, rounded_amount, CusProtocolImpl.Adjustments.PercSurcharge);
                    } else { //sconto percentuale
                        // Same sign-then-round handling as the amount discount, applied to the
                        // rate.
                        long rounded_perc = Math.round(((rigaScontrino.getPrezzo()) * (-1)) * 100);
                        Protocol.cmdPrintFiscalLine_subtotalAdjustment(rigaScontrino.Descrizione, -rounded_perc, CusProtocolImpl.Adjustments.PercDiscount);
                    }
                } else { // sono sconti di riga
                    // line adjustments other than deposits end in a NullPointerException
                    if (rigaScontrino.TipoSconto == RigaScontrino.TipoScontoRiga.Abbuono) {
                        long rounded_amount = Math.round((rigaScontrino.Sconto * (-1)) * 100);
                        throw new NullPointerException();

                    } else if (rigaScontrino.TipoSconto == RigaScontrino.TipoScontoRiga.Maggiorazione) {
                        long rounded_amount = Math.round((rigaScontrino.Sconto * (-1)) * 100);
                        throw new NullPointerException();
                    } else if (rigaScontrino.TipoSconto == RigaScontrino.TipoScontoRiga.Maggiorazione_perc) {
                        Converti.ArrotondaEccesso(rigaScontrino.getPrezzo());
                        long rounded_perc = Math.round((rigaScontrino.getPrezzo()) * 100);
                        throw new NullPointerException();

                    } else if (rigaScontrino.TipoSconto == RigaScontrino.TipoScontoRiga.Acconto) {
                        Converti.ArrotondaEccesso(rigaScontrino.getPrezzo());
                        // The double negation yields the positive cents of getPrezzo(), so 5.00
                        // gives 500.
                        long importoacconto = -Math.round(((rigaScontrino.getPrezzo()) * (-1)) * 100);
                        Protocol.cmdPrintFiscalLine_Acconto(importoacconto);
                    } else { //sconto percentuale
                        Converti.ArrotondaEccesso(rigaScontrino.getPrezzo());
                        long rounded_perc = Math.round(((rigaScontrino.getPrezzo()) * (-1)) * 100);
                        throw new NullPointerException();
                    }


                }


            }


        }


        if (local_scontrino.getTavolo() != null) {
            Protocol.cmdPrintFiscalLine_printAdditionalTrailer(String.valueOf(local_scontrino.getTavolo().getDescrizione()));

            // The cover count is printed only when it is above zero and both settings are on.
            if (local_scontrino.getTavolo().getPAX() > 0 && StaticState.Impostazioni.StampaPersone && StaticState.Impostazioni.ObbligoCoperto) {
                Protocol.cmdFormFeed(1);
                Protocol.cmdPrintFiscalLine_printAdditionalTrailer(resources.getString(R.string.Numero_Coperti) + ": " + String.valueOf(local_scontrino.getTavolo().getPAX()));
            }

        }

        if (StaticState.OperatoreCorrente != null) {
            nome_operatore_stampa = StaticState.OperatoreCorrente.Nome;
            // Same override rule as in the delivery summary: a non-empty payment clerk name wins,
            // and clerkName must be non-null when payment_info is present.
            if (printerData.payment_info != null && !printerData.payment_info.clerkName.equals("")) {
                nome_operatore_stampa = printerData.payment_info.clerkName;
            }
            Protocol.cmdPrintFiscalLine_printAdditionalTrailer(DatePickerButtonListener.appendResource(resources, R.string.Operatore, new StringBuilder(), ": ", nome_operatore_stampa));

            logger.lineLog("Stampato operatore");
        }


        if (local_scontrino.getCliente() != null) {
            Protocol.cmdFiscal_customer(local_scontrino.getCliente());
            logger.lineLog("Stampato cliente");
        }

        Protocol.cmdPrintFiscalLine_printAdditionalTrailer(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' '));
        logger.lineLog("Stampato nome postazione");


        // A zero-total document still gets a cash payment of zero before it is closed.
        if (local_scontrino.getImporto() == 0) {
            // se scontrino ha importo zero
            Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesContanti(resources), 0L, 1);

        } else if (!local_scontrino.isRASpeciale()) {

            // Before version 7 all three unpaid amounts are summed onto one credit line of type 7.
            // From version 7 on they are routed by customer, goods and services.
            if (StaticState.getVersioneCorrispettivi() < 7) {

                if (local_scontrino.pagamento.getNoincassoBeni() != 0 || local_scontrino.pagamento.getNoincassoServizi() != 0 || local_scontrino.pagamento.getNoincassoFatture() != 0) {
                    Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCredito(resources), local_scontrino.pagamento.getNoincassoBeni() + local_scontrino.pagamento.getNoincassoServizi() + local_scontrino.pagamento.getNoincassoFatture(), 7);
                }

            } else {

                if (local_scontrino.pagamento.getNoincassoServizi() != 0 || local_scontrino.pagamento.getNoincassoBeni() != 0 || local_scontrino.pagamento.getNoincassoFatture() != 0) {
                    if (local_scontrino.getCliente() != null) {
                        // sconto a credito ed associato ad un cliente
                        // non fiscale credito fattura
                        Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCredito(resources), local_scontrino.pagamento.getNoincassoFatture(), 51);

                    } else {

                        if (local_scontrino.pagamento.getNoincassoBeni() == 0) {
                            // sono servizi
                            Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCredito(resources), local_scontrino.pagamento.getNoincassoServizi(), 50);
                        } else {
                            Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCredito(resources), local_scontrino.pagamento.getNoincassoBeni(), 7);
                        }

                    }
                }

                // The customer discount still to be paid goes out with an empty description.
                if (local_scontrino.pagamento.getPagamentoScontoAPagare() != 0) {
                    // sconto cliente da pagare
                    Protocol.cmdPrintFiscalLine_printPayment("", local_scontrino.pagamento.getPagamentoScontoAPagare(), 53);
                }
            }

            // fiscali
            if (local_scontrino.pagamento.getCredit_car() != 0) {
                Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCartaCredito(resources), local_scontrino.pagamento.getCredit_car(), 3);
            }
            if (local_scontrino.pagamento.getDebit_cart() != 0) {
                Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCartaDebito(resources), local_scontrino.pagamento.getDebit_cart(), 8);
            }
            if (local_scontrino.pagamento.getTotaleBuoni() != 0) {

                // Each voucher is sent as its own payment line at its Prezzo1. getTotaleBuoni only
                // decides whether the list is walked.
                for (BuoniPasto articoli : local_scontrino.parcheggio_buoni) {
                    Protocol.cmdPrintFiscalLine_printPayment(articoli.Descrizione, articoli.Prezzo1, 5);
                }
            }
            if (local_scontrino.pagamento.getPagamentoBonifico() != 0) {
                Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesBonifico(resources), local_scontrino.pagamento.getPagamentoBonifico(), 7);
            }
            if (local_scontrino.pagamento.getContanti() != 0) {
                Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesContanti(resources), local_scontrino.pagamento.getContanti(), 1);
                logger.lineLog("Settato pagamento contanti : " + String.valueOf(local_scontrino.pagamento.getContanti()));
            }

            if (local_scontrino.pagamento.getPagamentoSatispay() != 0) {
                Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesSatispay(resources), local_scontrino.pagamento.getPagamentoSatispay(), 3);
            }

            if (local_scontrino.pagamento.getPagamentoSisalpay() != 0) {

                String sisalPay_nome = "" + resources.getString(R.string.sisalpay_desc);

                Protocol.cmdPrintFiscalLine_printPayment(sisalPay_nome, local_scontrino.pagamento.getPagamentoSisalpay(), 3);
            }

            if (local_scontrino.pagamento.getPagamentoCPay() != 0L) {

                Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCustomPay(resources), local_scontrino.pagamento.getPagamentoCPay(), 3);
            }
        }

        // Every trailer and payment line has to be sent before this call. The courtesy message
        // below goes out afterwards through the footer command.
        Protocol.cmdEndFiscalTransaction(local_scontrino);

        logger.lineLog("Chiusura documento");


        //	Stampa Marketing
        if (StaticState.Impostazioni.Messaggio_Cortesia != null) {
            // The message is split on newlines. Empty lines are skipped, and the rest are
            // converted and centred to lineWidth.
            String[] messaggio = StaticState.Impostazioni.Messaggio_Cortesia.toString().split("\n");
            if (messaggio.length > 0) {
                for (int i = 0; i < messaggio.length; i++) {
                    if (!messaggio[i].isEmpty()) {
                        messaggio[i] = Converti.EcrStringConversion(messaggio[i]);
                        String stringa_stampa = Center(messaggio[i], lineWidth);
                        Protocol.cmdPrintFiscalLine_printFooterMessage(stringa_stampa, CusProtocolImpl.StileCarattere.Normale);

                    }
                }
            }
            logger.lineLog("Stampato messaggio fine scontrino");
        }


        String messaggioTotale = resources.getString(R.string.Totale_1) + " " + Converti.ArrotondaEccesso(local_scontrino.getImporto());
        Center(messaggioTotale, 20);
        if (local_scontrino.pagamento.getResto() > 0) {
            StringBuilder builder = new StringBuilder();
            UrlBuilder.appendResource(resources, R.string.resto_da_ridare, builder, " ");
            messaggioTotale = builder.append(Converti.ArrotondaEccesso(Converti.ArrotondaDifettoDouble(local_scontrino.pagamento.getResto()))).toString();
            Center(messaggioTotale, 20);
        }

        logger.lineLog("Stampato totale a display");

        // The cut comes after the document is closed and the footer printed.
        Protocol.cmdCutPaper(100);
        logger.lineLog("taglio carta");



        // The counters are written to printerData.scontrino, not to the local copy, so they
        // outlive this method. A non-numeric reply from the printer throws NumberFormatException.
        printerData.scontrino.setProgressivoScontrino(Integer.parseInt(Protocol.getScontrinoNum()));
        printerData.scontrino.setProgressivoChiusura(Integer.parseInt(Protocol.getChiusuraNum()));


    }

}
