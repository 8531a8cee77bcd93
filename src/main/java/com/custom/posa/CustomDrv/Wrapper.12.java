package com.custom.posa.CustomDrv;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.custom.android.app2pay.CPayResponseActivity;
import com.custom.posa.Database.DbManager;
import com.custom.posa.PosPayment.PosPaymentReceipt;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.BuoniPasto;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Iva;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.logger.clLogger;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Strumento di interfacciamento con la stampante fiscale
 */
public class Wrapper {
    public CusProtocolImpl Protocol;
    /**
     * Characters per printed line, used for padding, centering and wrapping.
     */
    public int lineWidth = 44;
    public Context context;
    public Resources resources;
    public StampanteListener printerListener;
    public DatiStampante printerData;
    public clLogger logger;

    /**
     * Prints the whole fiscal receipt for printerData.scontrino: rows, adjustments, payments,
     * trailers and footers. It then cuts the paper and stores the receipt number, closing number
     * and date back on it.
     */
    public void doStampaScontrino(boolean KomPrinterSelected) throws InterruptedException, ParseException {
        boolean abbuoni_maggiorazioni_stampati = false;
        // A full row of dashes, lineWidth wide, printed only when HWFusion is on.
        String linea = Wrapper.this.padLeft("-", this.lineWidth, '-');

        // notify() must run while holding the monitor, or Java throws
        // IllegalMonitorStateException. It wakes one thread waiting on mutexBufferReceipt before
        // printing starts.
        if (CPayResponseActivity.mutexBufferReceipt != null)
        {
            synchronized (CPayResponseActivity.mutexBufferReceipt)
            {
                CPayResponseActivity.mutexBufferReceipt.notify();
            }
            CPayResponseActivity.alreadyAfterScn = true;
        }

        logger.lineLog("Inizio scontrino");
        if(printerData.scontrino.getDocumento() == Scontrino.TipoDocumento.scontrino_dematerializzato) {
            Protocol.doSetDomaterializedTicket(printerData.scontrino.getDemaEmail());
            Log.w("callDani TipoDocumento.scontrino_dematerializzato", "");
        }

        if(printerData.scontrino.getLotteryCode() != null && !printerData.scontrino.getLotteryCode().equals("")) {
            Protocol.doSetLotteryCode(printerData.scontrino.getLotteryCode());
        }
        // All printing works on a deep clone, so ComprimiRighe, the romana rewrite and the
        // department overrides below do not touch printerData.scontrino. Only the progressive
        // numbers, the date and komPrinterSelected are written back to the original.
        Scontrino scontrino = (Scontrino) Scontrino.deepClone(printerData.scontrino);
        scontrino.ComprimiRighe(true);
        // When nothing is left after compressing, nothing is printed and the drawer stays shut.
        // The printer counters are still read and stored. parseInt throws if the printer returns a
        // non-numeric string.
        if (scontrino.Righe.size() == 0) {
            printerData.scontrino.setProgressivoScontrino(Integer.parseInt(Protocol.getScontrinoNum()));
            printerData.scontrino.setProgressivoChiusura(Integer.parseInt(Protocol.getChiusuraNum()));
            return;
        }
        HashMap<Double, Double[]> totali_per_aliquota = new HashMap<>(); //mappa che tiene traccia del totale e delle tasse per ciascuna aliquota
        RigaScontrino riga_prec = null;

        // The drawer opens when there is no payment_info, or when its clerk matches the current
        // operator.
        if(printerData.payment_info!=null){
            if(StaticState.OperatoreCorrente!=null && printerData.payment_info.clerk == StaticState.OperatoreCorrente.IdOperatore) {
                this.Protocol.cmdOpenDrawer();
            }
        } else {
            this.Protocol.cmdOpenDrawer();
        }

        //se scontrino romana, costruisco lo scontrino fittizio
        if (scontrino.isRomana()) {
            double importo_cliente = scontrino.getImportoClienteAnalitica();
            RigaScontrino riga_buono_compensato = scontrino.getRigaBuonoCompensatoOrNull(); //cerco l'eventuale riga del buono compensato
            scontrino.Righe.clear(); //pulisco l'array di righe, in modo tale da creare una nuova sola riga "Menu fisso"
            RigaScontrino riga_fittizia = new RigaScontrino();

            if(StaticState.Impostazioni.DescrizioneMenuFisso == null || StaticState.Impostazioni.DescrizioneMenuFisso.isEmpty()){
                riga_fittizia.Descrizione = resources.getString(R.string.Menu_Fisso);
            } else {
                riga_fittizia.Descrizione = StaticState.Impostazioni.DescrizioneMenuFisso;
            }
            riga_fittizia.Qta = 1;
            riga_fittizia.setPrezzo(importo_cliente);
            riga_fittizia.setBuonoCompensato(false); //su questa riga di menù fisso non propago il buono compensato
            DbManager dbManager = new DbManager();
            ArrayList<Iva> iva_list = dbManager.getAllIvaEnable();
            dbManager.close();
            // IvaRomana is an index into the list of enabled Iva rows. An index outside the list
            // leaves the rate as it is. parseInt throws if the setting is null or not numeric.
            if((Integer.parseInt(StaticState.Impostazioni.IvaRomana) >= 0) &&
                    (Integer.parseInt(StaticState.Impostazioni.IvaRomana) < iva_list.size())){
                com.custom.posa.dao.Iva = iva_list.get(Integer.parseInt(StaticState.Impostazioni.IvaRomana)).Valore;
            }
            riga_fittizia.IvaEsenzione = "";
            riga_fittizia.IVAIdECR = Integer.parseInt(StaticState.Impostazioni.IvaRomana);
            // Net price = gross / (1 + rate/100). For example, 11.00 at 10 gives 10.00.
            riga_fittizia.setPrezzoScontato(importo_cliente / (1 + com.custom.posa.dao.Iva / 100.0));
            scontrino.Righe.add(riga_fittizia);
            if(riga_buono_compensato != null) {
                scontrino.Righe.add(riga_buono_compensato);
            }
        }

        for (int i = 0; i < scontrino.Righe.size(); i++) {
            final RigaScontrino riga = scontrino.Righe.get(i);

            // se riga separatore di monopoli non stampo
            if (riga.IsArticoloMonopoli() || riga.IsSeparatore()) {
                if (!riga.PrintMonopoli()) continue;
            }
            if (scontrino.getCliente() != null && scontrino.getCliente().iva_data != null) {
                com.custom.posa.dao.Iva = scontrino.getCliente().iva_data.getValore();
            }
            switch (riga.TipoSconto) {
                case NessunoSconto:
                    // A row worth zero (price and gift both zero, or zero once multiplied by
                    // quantity) is dropped here only in the cases this test lets through, mainly
                    // when NoStampaSeZero is set. The break also skips the per-rate totals and
                    // leaves the flag below unchanged.
                    if ((riga.getPrezzo() != 0 && riga.getPrezzo() * riga.Qta != 0) || StaticState.Impostazioni.NoStampaSeZero) {
                        if ((riga.getPrezzo() == 0 && riga.getOmaggio() == 0) || ((riga.getPrezzo() + riga.getOmaggio()) * riga.Qta == 0))
                            break;
                    }

                    final String descr;
                    if (StaticState.Impostazioni.UsaCategoriaInStampa) {
                        descr = Converti.EcrStringConversion(riga.articoli_data.categoria_data.Descrizione);
                    } else {
                        descr = Converti.EcrStringConversion(riga.Descrizione);
                    }

                    // Amounts are in cents: 3.456 becomes 346.
                    long prezzo = Math.round(riga.getPrezzo() * 100);
                    long tot = Math.round(riga.getTot() * 100);

                    // Gift rows print the gift value and the gift total instead of the price.
                    if (riga.getOmaggio() > 0) {
                        prezzo = Math.round(riga.getOmaggio() * 100);
                        tot = Math.round(riga.getTotWithOmaggio() * 100);
                    }
                    // Hidden rows still set abbuoni_maggiorazioni_stampati, so the receipt is
                    // closed even when every row is hidden. The continue also skips the measure
                    // line and the kitchen description for that row.
                    if (riga.articoli_data != null && (!riga.IsSeparatore() && !riga.IsArticoloMonopoli())) {
                        if (riga.articoli_data.reparto_data != null && riga.articoli_data.reparto_data.NoStampaScontrino) {
                            abbuoni_maggiorazioni_stampati = true;
                            continue;
                        }
                        boolean isNegVar = riga.getNegativeVariant();
                        if (isNegVar && riga.getPrezzo() == 0 && StaticState.Impostazioni.NoStampaSeZero) {
                            abbuoni_maggiorazioni_stampati = true;
                            continue;
                        }
                        if (riga.articoli_data.categoria_data != null && riga.articoli_data.categoria_data.CategoriaIngrediente && riga.getPrezzo() == 0) {
                            abbuoni_maggiorazioni_stampati = true;
                            continue;
                        }
                        logger.lineLog("Stampo riga scontrino : " + descr + " qta: " + String.valueOf(riga.Qta) + " reparto : " + String.valueOf(riga.articoli_data.reparto_data.NumeroAssegnato));
                        // A positive customer IDIva replaces the department number on this row's
                        // article data. The item adjustments that follow through riga_prec use it
                        // as well.
                        if (scontrino.getCliente() != null) {
                            if (scontrino.getCliente().IDIva > 0) {
                                riga.articoli_data.reparto_data.NumeroAssegnato = scontrino.getCliente().IDIva;
                            }
                        }
                        // Variant rows carry a " + " or " - " prefix.
                        if (riga.articoli_data.categoria_data.CategoriaVarianti) {
                            String variantSymbol = " + ";
                            if (isNegVar) {
                                variantSymbol = " - ";
                            }
                            if (!riga.articoli_data.VarianteNeg) {
                                this.Protocol.cmdPrintFiscalLine_printSoldItem(variantSymbol + descr, prezzo, riga.Qta, riga.articoli_data.reparto_data.NumeroAssegnato, 0, tot);
                            } else {
                                if (riga.Note != null && riga.Note.compareTo("negvar") == 0) {
                                    // The quantity is turned into an integer with three decimals,
                                    // multiplied by the unit price in cents, then divided by 1000.
                                    // For example, 1.5 becomes 1500 and 1500 * 200 / 1000 = 300
                                    // cents, which is sent as an amount discount instead of a sold
                                    // item.
                                    long scontoVarianteInvertito = (Converti.doubleToAbsoluteInteger(riga.Qta, 3) * prezzo / 1000);
                                    this.Protocol.cmdPrintFiscalLine_itemAdjustment(" - " + descr, scontoVarianteInvertito, CusProtocolImpl.Adjustments.Amountdiscount, riga.articoli_data.reparto_data.NumeroAssegnato, 0);
                                } else {
                                    this.Protocol.cmdPrintFiscalLine_printSoldItem(" + " + descr, prezzo, riga.Qta, riga.articoli_data.reparto_data.NumeroAssegnato, 0, tot);
                                }
                            }
                        } else {
                            this.Protocol.cmdPrintFiscalLine_printSoldItem(descr, prezzo, riga.Qta, riga.articoli_data.reparto_data.NumeroAssegnato, 0, tot);
                        }
                        // Remember this row so that following item discounts and surcharges go to
                        // its department.
                        riga_prec = riga;
                    } else if (riga.articoloMonopoli_data != null && (!riga.IsSeparatore() && (!riga.IsArticoloMonopoli() || riga.PrintMonopoli()))) {
                        // Monopoli
                        if ((riga.getNegativeVariant() && riga.getPrezzo() == 0 && StaticState.Impostazioni.NoStampaSeZero) || riga.getPrezzo() == 0) {
                            abbuoni_maggiorazioni_stampati = true;
                            continue;
                        }
                        logger.lineLog("Stampo riga scontrino : " + descr + " qta: " + String.valueOf(riga.Qta));
                        DbManager dbManager = new DbManager();
                        int repart_number;
                        // Type 0 takes its department from the first value of the EsenzStampa
                        // setting. Other types use the row's own exemption.
                        if (riga.articoloMonopoli_data.getTipo() == 0) {
                            repart_number = Integer.parseInt((String) dbManager.getMonopolioSettings("EsenzStampa").get(0));
                        } else {
                            repart_number = riga.articoloMonopoli_data.getEsenzione();
                        }
                        dbManager.close();
                        this.Protocol.cmdPrintFiscalLine_printSoldItem(descr, prezzo, riga.Qta, repart_number, 0, tot);
                        riga_prec = riga;
                    }  else if(riga.IsBuonoCompensato()){
                       this.Protocol.cmdPrintFiscalLine_printSoldItem(descr, prezzo, riga.Qta, StaticState.Impostazioni.GetIVAIdECR(StaticState.Impostazioni.IvaTicket), 0, tot);
                    } else if(!riga.IsSeparatore() && !riga.IsArticoloMonopoli()) {
                        try {
                            logger.lineLog("Stampo riga scontrino : " + descr + " qta: " + String.valueOf(riga.Qta) + " reparto : " + String.valueOf(riga.articoli_data.reparto_data.NumeroAssegnato));
                        } catch (Exception exception) {
                        }

                        // "-1" means the romana rate is off, so the IvaTicket department is used.
                        // Otherwise the IVAIdECR set on the fixed-menu row is used.
                        if (StaticState.Impostazioni.IvaRomana != null && !StaticState.Impostazioni.IvaRomana.equals("-1")) {
                            this.Protocol.cmdPrintFiscalLine_printSoldItem(descr, prezzo, riga.Qta, riga.IVAIdECR, 0, tot);
                        } else {
                            this.Protocol.cmdPrintFiscalLine_printSoldItem(descr, prezzo, riga.Qta, StaticState.Impostazioni.GetIVAIdECR(StaticState.Impostazioni.IvaTicket), 0, tot);
                        }
                    }
                    // The gift command must follow the item it applies to.
                    if (riga.getOmaggio() > 0) {
                        this.Protocol.cmdPrintFiscalLine_Omaggio();
                    }

                    //aggiorno imposta e imponibile dell'aliquota della riga
                    double aliquota;
                    // The map key is the voucher rate, the department rate, or 0 for rows without
                    // article data.
                    if (riga.IsBuonoCompensato()) {
                        aliquota = StaticState.Impostazioni.IvaTicket;
                    } else if (riga.articoli_data != null) {
                        aliquota = riga.articoli_data.reparto_data.Aliquota;
                    } else {
                        aliquota = 0;
                    }
                    Double[] totali = totali_per_aliquota.get(aliquota);
                    if (totali == null || totali[0] == null) {
                        totali = new Double[]{0.0, 0.0};
                    }
                    // totali[0] holds tax and totali[1] holds net, both multiplied by quantity and
                    // rounded at each step. For example, net 10.00, Iva 22 and Qta 2 add 4.40 tax
                    // and 20.00 net. The tax uses the current Iva value, not the map key.
                    totali[0] = Converti.arrotonda(riga.getPrezzoScontato() * com.custom.posa.dao.Iva / 100.0 * riga.Qta + totali[0]);
                    totali[1] = Converti.arrotonda(riga.getPrezzoScontato() * riga.Qta + totali[1]);
                    totali_per_aliquota.put(aliquota, totali);
                    abbuoni_maggiorazioni_stampati = true;
                    break;
                default: {
                    // Item-level adjustments need a preceding printed article row in riga_prec.
                    // Subtotal adjustments apply to the running subtotal.
                    if (!riga.IsScontoSubtotale() && !riga.IsMaggiorazioneSubtotale()) {
                        switch (riga.TipoSconto) {
                            case Abbuono: {
                                // -Math.round(-x) rounds halves down instead of up: a Sconto of
                                // 0.125 gives 12.5 cents, sent as 12, where Math.round(12.5) would
                                // give 13. The value is in cents and keeps the sign of Sconto.
                                // Item adjustments use the department of riga_prec, the last
                                // article row printed.
                                this.Protocol.cmdPrintFiscalLine_itemAdjustment(riga.Descrizione, -Math.round(riga.Sconto * -1 * 100), CusProtocolImpl.Adjustments.Amountdiscount, riga_prec.articoli_data.reparto_data.NumeroAssegnato, 0);
                                break;
                            }
                            case Maggiorazione: {
                                this.Protocol.cmdPrintFiscalLine_itemAdjustment(riga.Descrizione, -Math.round(riga.Sconto * -1 * 100), CusProtocolImpl.Adjustments.AmountSurcharge, riga_prec.articoli_data.reparto_data.NumeroAssegnato, 0);
                                break;
                            }
                            case Maggiorazione_perc: {
                                Converti.ArrotondaEccesso(riga.getPrezzo());
                                // A percentage is sent multiplied by 100, so 10% becomes 1000.
                                long percentuale_sconto = Math.round(riga.getPrezzo() * 100);
                                this.Protocol.cmdPrintFiscalLine_itemAdjustment(riga.Descrizione, percentuale_sconto, CusProtocolImpl.Adjustments.PercSurcharge, riga_prec.articoli_data.reparto_data.NumeroAssegnato, 0);
                                break;
                            }
                            case Acconto: {
                                Converti.ArrotondaEccesso(riga.getPrezzo());
                                long acconto = -Math.round(riga.getPrezzo() * -1 * 100);
                                this.Protocol.cmdPrintFiscalLine_Acconto(acconto);
                                break;
                            }
                            default: {
                                Converti.ArrotondaEccesso(riga.getPrezzo());
                                long percentuale_sconto = -Math.round(riga.getPrezzo() * -1 * 100);
                                this.Protocol.cmdPrintFiscalLine_itemAdjustment(riga.Descrizione, percentuale_sconto, CusProtocolImpl.Adjustments.PercDiscount, riga_prec.articoli_data.reparto_data.NumeroAssegnato, 0);
                                break;
                            }
                        }
                    } else {
                        switch (riga.TipoSconto) {
                            case SubtotaleAbbuono: {
                                this.Protocol.cmdPrintFiscalLine_subtotalAdjustment(riga.Descrizione, -Math.round(riga.Sconto * -1 * 100), CusProtocolImpl.Adjustments.Amountdiscount);
                                break;
                            }
                            case SubtotaleMaggiorazione: {
                                // The subtotal surcharge uses plain Math.round, so halves round up
                                // here, unlike the discounts.
                                this.Protocol.cmdPrintFiscalLine_subtotalAdjustment(riga.Descrizione, Math.round(riga.Sconto * 100), CusProtocolImpl.Adjustments.AmountSurcharge);
                                break;
                            }
                            case SubtotaleMaggiorazione_perc: {
                                long percentuale_sconto = Math.round(riga.getPrezzo() * 100);
                                this.Protocol.cmdPrintFiscalLine_subtotalAdjustment(riga.Descrizione, percentuale_sconto, CusProtocolImpl.Adjustments.PercSurcharge);
                                break;
                            }
                            default: {
                                long percentuale_sconto = -Math.round(riga.getPrezzo() * -1 * 100);
                                this.Protocol.cmdPrintFiscalLine_subtotalAdjustment(riga.Descrizione, percentuale_sconto, CusProtocolImpl.Adjustments.PercDiscount);
                                break;
                            }
                        }
                    }
                    abbuoni_maggiorazioni_stampati = true;
                    break;
                }
            }
            //se c'è un articolo collegato alla riga
            if ((riga.articoli_data != null) && (riga.articoli_data.getTipoMisura() > 0)) {
                // Below 1000 the measure is printed in grams or ml, otherwise in Kg or L. For
                // example, 250 gives "250.0 g" and 1500 gives "1.5Kg", because a double is
                // concatenated.
                double misura = riga.articoli_data.getValoreMisura();
                String valore_misura;
                if (misura < 1000) {
                    valore_misura = misura + " g";
                } else {
                    valore_misura = (misura / 1000) + "Kg";
                }
                if (riga.articoli_data.getTipoMisura() == 2) {
                    valore_misura = (misura < 1000) ? misura + " ml" : (misura / 1000) + "L";
                }
                String stringa_misura = "(" + valore_misura + " x " + Converti.ArrotondaEccesso(riga.articoli_data.getPrezzoOriginale()) + " " +
                        StaticState.Impostazioni.getSimboloValuta() + ")";
                Protocol.cmdPrintFiscalLine_printRigaSupplementare(stringa_misura, false);
            }
            if (StaticState.isA5Display() && (riga.articoli_data != null) && (riga.articoli_data.DescrizioneComande != null)
                    && !riga.articoli_data.DescrizioneComande.isEmpty()) {
                String descrCucina;
                int break_position;
                //finchè c'è ancora testo (che non entra su una riga sola della stampante fiscale)
                while (riga.articoli_data.DescrizioneComande.length() > this.lineWidth) {
                    //se la descrizione è più ampia della larghezza disponibile, allora ipotizzo di prendere tutti i caratteri
                    //corrispondenti alla larghezza della riga; in seguito avrò cura di manipolare tale stringa, per tagliarla
                    //alla riga successiva in corrispondenza del primo spazio e non nel bel mezzo di una parola
                    descrCucina = riga.articoli_data.DescrizioneComande.trim().substring(0, this.lineWidth);
                    break_position = descrCucina.lastIndexOf(' '); //indice dell'ultimo spazio utile
                    //se non ho uno spazio, lascio il limite della riga
                    if ((break_position > 0) && (riga.articoli_data.DescrizioneComande.trim().charAt(this.lineWidth) != ' ')) {
                        descrCucina = descrCucina.substring(0, break_position); //subStringa fino all'ultimo spazio disponibile
                    } else {
                        descrCucina = descrCucina.substring(0, this.lineWidth);
                    }
                    //la descrizione sarà la parte fino allo spazio utile
                    try {
                        riga.articoli_data.DescrizioneComande = riga.articoli_data.DescrizioneComande.trim().substring(descrCucina.length()); //e avanzo di tutti i caratteri pari alla lunghezza dell'ultimo spazio utile
                    } catch (Exception e) {
                        //in caso di errore mi fermo
                        break;
                    }
                    this.Protocol.cmdPrintFiscalLine_printRigaSupplementare(descrCucina, false);
                }
                //il testo rimanente entra in una riga sola
                descrCucina = riga.articoli_data.DescrizioneComande.trim(); //prelevo l'eventuale testo rimanente
                // The remainder fits on one line and is always printed, even when it is empty
                // after trimming.
                this.Protocol.cmdPrintFiscalLine_printRigaSupplementare(descrCucina, false);
            }
        }
        // Payments, trailers, closing, cut and the timestamp all run only if at least one row set
        // this flag.
        if (abbuoni_maggiorazioni_stampati) {

            //se il flag HWFUsion è attivo, stampo una riga
            if (StaticState.HWFusion) {
                this.Protocol.cmdPrintFiscalLine_printRigaSupplementare(linea, false);

            }
            // Se il totale è zero cioè non c'è classe pagamento senza importo dato
            // stampo un contanti a zero
            double mt = scontrino.getImporto();
            // A zero total still needs one payment line, so zero cash is sent.
            if (mt == 0.0) {
                this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesContanti(this.resources), 0, 1);
            } else {
                // alist is read by position: 0 cash, 1 credit card, 2 debit card, 3 bank transfer,
                // 4 Satispay, 5 the amount printed for CPay.
                ArrayList<Long> alist = scontrino.pagamento.calcParametrizedPayment(); //array che contiene i 6 totali divisi per ciascuna classe di pagamento (contante, elettronico, ...)

                // Below version 7, the three unpaid amounts are summed into one credit payment.
                // From version 7, each is printed on its own line.
                if (StaticState.getVersioneCorrispettivi() < 7) {
                    // Solo se sono di versione corrispettivi < 7
                    if (scontrino.pagamento.getNoincassoBeni() != 0 || scontrino.pagamento.getNoincassoServizi() != 0 || scontrino.pagamento.getNoincassoFatture() != 0) {
                        this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCredito(this.resources), scontrino.pagamento.getNoincassoBeni() + scontrino.pagamento.getNoincassoServizi() +
                                scontrino.pagamento.getNoincassoFatture(), 7);

                    }
                } else {
                    // se versione corrispettivi >= 7

                    // pagato noincasso su servizi
                    if (scontrino.pagamento.getNoincassoServizi() > 0) {
                        this.Protocol.cmdPrintFiscalLine_printPayment("", scontrino.pagamento.getNoincassoServizi(), 50);
                    }

                    //pagato noincasso beni
                    if (scontrino.pagamento.getNoincassoBeni() > 0) {
                        this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCredito(this.resources), scontrino.pagamento.getNoincassoBeni(), 7);
                    }

                    //pagato noincasso fatture

                    if (scontrino.pagamento.getNoincassoFatture() > 0) {
                        this.Protocol.cmdPrintFiscalLine_printPayment("", scontrino.pagamento.getNoincassoFatture(), 51);
                    }

                    //Pagato sconto pagamento
                    if (scontrino.pagamento.getScontoPagamento() > 0 || scontrino.pagamento.getPagamentoScontoAPagare() > 0) {
                        this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesScontoAPagare(this.resources), scontrino.pagamento.getScontoPagamento() + scontrino.pagamento.getPagamentoScontoAPagare(), 53);
                    }

                    if ((scontrino.pagamento.getPagamentoFidelity() > 0)) {
                        this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesFidelity(this.resources), Converti.longToRelativeDouble(scontrino.pagamento.getPagamentoFidelity(), 2), 53);
                        // Stampo la riga saldo
                        Protocol.cmdPrintFiscalLine_printAdditionalTrailer("SALDO FIDELITY: " + Converti.ArrotondaEccesso(Converti.longToRelativeDouble(scontrino.pagamento.getSaldoFidelity(), 2)));
                    }

                }
                if (alist.get(1) != 0) {
                    this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCartaCredito(this.resources), alist.get(1).longValue(), 3); // carta credito
                }


                if (alist.get(2) != 0) {
                    this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCartaDebito(this.resources), alist.get(2).longValue(), 3); // carta debito
                }
                //Buoni pasto
                if (scontrino.pagamento.getTotaleBuoni() != 0) {

                    // Each voucher is printed with its own unit value and quantity, but only when
                    // the voucher total is nonzero.
                    for (BuoniPasto buono : scontrino.parcheggio_buoni) {
                        this.Protocol.cmdPrintFiscalLine_printPayment(buono.Descrizione, buono.Prezzo1, 5, buono.qtaPagamento);
                    }
                }
                // Bonifico
                if (alist.get(3) != 0) {
                    this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesBonifico(this.resources), alist.get(3).longValue(), 3); // bonifico
                }

                //Pagato Contanti
                if (alist.get(0) != 0) {
                    this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesContanti(this.resources), alist.get(0).longValue(), 1); // contanti
                    logger.lineLog("Settato pagamento contanti : " + String.valueOf(alist.get(0)));
                }

                // pagato satisPay
                if (alist.get(4) != 0) {
                    this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesSatispay(this.resources), alist.get(4).longValue(), 3);
                }

                //Pagato Sisalpay

                if (scontrino.pagamento.getPagamentoSisalpay() != 0) {
                    this.Protocol.cmdPrintFiscalLine_printPayment(resources.getString(R.string.sisalpay_desc).toUpperCase(), scontrino.pagamento.getPagamentoSisalpay(), 3);
                }

                //Pagato Postepay

                if (scontrino.pagamento.getPagamentoPostepay() != 0) {
                    this.Protocol.cmdPrintFiscalLine_printPayment(resources.getString(R.string.postepay).toUpperCase(), scontrino.pagamento.getPagamentoPostepay(), 3);
                }

                //Pagato Custompay

                if (scontrino.pagamento.getPagamentoCPay() != 0) {
                    this.Protocol.cmdPrintFiscalLine_printPayment(StaticState.getDesCustomPay(this.resources), alist.get(5).longValue(), 3);
                }
            }

            /**
             * Stampo Trailer di ogni analitica
             */
            if (StaticState.Impostazioni.AbilitaStampaPezzi) {

                // The label is followed by the count, right-aligned to fill lineWidth. A
                // 5-character label pads the count to 39.
                double _pezzi = scontrino.getNumPezzi(StaticState.Impostazioni.NonContareSePrezzoZero);

                String descrizione = this.resources.getString(R.string.Pezzi)
                        + this.padLeft(
                        String.valueOf((int) _pezzi),
                        this.lineWidth - this.resources.getString(R.string.Pezzi).length(), ' ');

                this.Protocol.cmdPrintFiscalLine_printAdditionalTrailer(descrizione);
                logger.lineLog("Stampato numero pezzi");
            }

            if (scontrino.getTavolo() != null) {
                this.Protocol.cmdPrintFiscalLine_printAdditionalTrailer(String.valueOf(scontrino.getTavolo().getDescrizione()));
                // The cover count is printed only with PAX > 0 and both settings on.
                if (scontrino.getTavolo().getPAX() > 0 && StaticState.Impostazioni.StampaPersone && StaticState.Impostazioni.ObbligoCoperto) {
                    this.Protocol.cmdFormFeed(1);
                    this.Protocol.cmdPrintFiscalLine_printAdditionalTrailer(this.resources.getString(R.string.Numero_Coperti) + ": " + String.valueOf(scontrino.getTavolo().getPAX()));
                }
            }

            /*Nome Operatore*/
            if (StaticState.OperatoreCorrente != null) {
                String opName = StaticState.OperatoreCorrente.Nome;
                // A non-empty clerkName from payment_info replaces the operator's name.
                if(printerData.payment_info != null && !printerData.payment_info.clerkName.equals("")) {
                   opName = printerData.payment_info.clerkName;
                }
                this.Protocol.cmdPrintFiscalLine_printAdditionalTrailer(this.resources.getString(R.string.Operatore) + ": " + opName);
                logger.lineLog("Stampato operatore");
            }
            /*Nome del cliente precedentemente associato*/
            if (scontrino.getCliente() != null) {
                this.Protocol.cmdFiscal_customer(scontrino.getCliente());
                logger.lineLog("Stampato cliente");
            }
            /*Nome Postazione*/
            this.Protocol.cmdPrintFiscalLine_printAdditionalTrailer(this.padLeft(StaticState.Impostazioni.MachineName, this.lineWidth, ' '));
            logger.lineLog("Stampato nome postazione");
            //Lotteria
            manageInstantLottery(scontrino);
            //fine lotteria
            this.Protocol.cmdEndFiscalTransaction(this.printerData.scontrino);
            logger.lineLog("Chiusura scontrino fiscale");
            /**
             * Se e' impostato un messaggio di cortesia lo stampo alla fine
             */
            int righeMsgCortesia = 0;

            // Empty lines of the message are skipped. The count decides below whether a divider
            // goes before the POS lines.
            if (StaticState.Impostazioni.Messaggio_Cortesia != null) {
                String[] lines = StaticState.Impostazioni.Messaggio_Cortesia.split("\n");

                if (lines.length > 0 ) {
                    for (int i = 0; i < lines.length; i++) {
                        if (!lines[i].isEmpty()) {
                            righeMsgCortesia++;
                            this.Protocol.cmdPrintFiscalLine_printFooterMessage(Center(Converti.EcrStringConversion(lines[i]), lineWidth), CusProtocolImpl.StileCarattere.Normale);
                        }
                    }
                }

                logger.lineLog("Stampato messaggio fine scontrino");
            }

            if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) {
                //Stampo riga con "Scontrino"
                this.Protocol.cmdFormFeed(1);
                this.Protocol.cmdPrintFiscalLine_printFooterMessage(Center(Converti.EcrStringConversion(resources.getString(R.string.SCONTRINO)), this.lineWidth), CusProtocolImpl.StileCarattere.Normale);
                this.Protocol.cmdPrintFiscalLine_printFooterMessage(Center(Converti.EcrStringConversion(Integer.valueOf(this.Protocol.getScontrinoNum()).toString()), this.lineWidth), CusProtocolImpl.StileCarattere.DoppiaAltezza);
            }
            /**
             * Integrazione Nexi
             */
            if (scontrino.posPaymentCustomerSerialized != null && scontrino.posPaymentCustomerSerialized.length() > 0) {
                // A payload that Gson cannot parse is ignored, and no POS lines are printed.
                PosPaymentReceipt receipt = null;
                try {
                    receipt = new Gson().fromJson(scontrino.posPaymentCustomerSerialized, PosPaymentReceipt.class);
                } catch (Exception e) {
                    receipt = null;
                }

                if (receipt != null) {
                    List<String> lines = receipt.getPrintLines();
                    // The blank line and divider appear only when there are POS lines and a
                    // courtesy message was printed.
                    if (lines.size() > 0 && righeMsgCortesia > 0) {
                        this.Protocol.cmdPrintFiscalLine_printFooterMessage(padLeft(Converti.EcrStringConversion(""), this.lineWidth), CusProtocolImpl.StileCarattere.Normale); // Linea vuota
                        this.Protocol.cmdPrintFiscalLine_printFooterMessage44(Center(Converti.EcrStringConversion(resources.getString(R.string.pospayment_ticket_divider)), this.lineWidth));

                    }
                    for (int i = 0; i < lines.size(); i++) {
                        String line = lines.get(i);
                        this.Protocol.cmdPrintFiscalLine_printFooterMessage44(Center(Converti.EcrStringConversion(line), this.lineWidth));
                    }
                }
            }

            if(scontrino.posPaymentCustomerSerialized != null && !scontrino.posPaymentCustomerSerialized.isEmpty()){
                sendAndWait(1,scontrino.posPaymentCustomerSerialized,false);
            }
            printReceipt(scontrino.getBpNexiReceipt());

            //Imposto il display
            Center(resources.getString(R.string.Totale_1) + " " + Converti.ArrotondaEccesso(scontrino.getImporto()), 20);
            if(scontrino.pagamento.getResto()>0) {
                Center(resources.getString(R.string.resto_da_ridare) + " " + Converti.ArrotondaEccesso(Converti.ArrotondaDifettoDouble(scontrino.pagamento.getResto())), 20);
            }
            logger.lineLog("Stampato totale a display");

            String time = "";
            //Gestico il taglio
            if (printerData.scontrino.getDocumento()==Scontrino.TipoDocumento.scontrino_dematerializzato){
                printerData.scontrino.setProgressivoScontrino(Integer.parseInt(this.Protocol.getScontrinoNum()));
                time = getDateTime();
            }
            this.Protocol.cmdCutPaper(100);
            logger.lineLog("taglio carta");

            if (printerData.scontrino.getDocumento()!=Scontrino.TipoDocumento.scontrino_dematerializzato){
                printerData.scontrino.setProgressivoScontrino(Integer.parseInt(this.Protocol.getScontrinoNum()));
            }
            printerData.scontrino.setProgressivoChiusura(Integer.parseInt(this.Protocol.getChiusuraNum()));
            printerData.scontrino.komPrinterSelected=KomPrinterSelected;
            //ricevuta POS esercente
            if(StaticState.Impostazioni.Enable_Pos_Merchant_Receipt){
                printReceiptLines(scontrino.posPaymentMerchantSerialized);
            }

            if(StaticState.Impostazioni.wineEmotionEnable){
                printWineemotionBarcode(scontrino);
            }

            //stampo la ricevuta di delivera
            if(scontrino.getTavolo() != null && scontrino.getTavolo().isDelivera()) {
                printDeliveryOrder(scontrino);
            }

            //stampa ricevute Payment
            if(StaticState.app2Payment != null && StaticState.app2Payment.isValid()){
                if(scontrino.getReceiptPosMerchant() != null) {
                    printPaymentResult(scontrino.getReceiptPosMerchant());
                }

                if(scontrino.getReceiptPosCustomer() != null) {
                    printPaymentResult(scontrino.getReceiptPosCustomer());
                }
            }

            if (printerData.scontrino.getDocumento()!=Scontrino.TipoDocumento.scontrino_dematerializzato){
                time = getDateTime();
            }

            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            // time must match dd-MM-yyyy HH:mm, or parse throws ParseException out of this method.
            printerData.scontrino.setDataDocumento(dateFormat.parse(time));

            if(scontrino.posPaymentCustomerSerialized != null && !scontrino.posPaymentCustomerSerialized.isEmpty()){
                sendAndWait(2,scontrino.posPaymentCustomerSerialized,true);
            }
        }

    }
}
