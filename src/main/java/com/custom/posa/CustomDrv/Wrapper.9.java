package com.custom.posa.CustomDrv;

import android.content.res.Resources;
import com.custom.posa.CustomDrv.CusProtocolImpl.StileCarattere;
import com.custom.posa.Database.DbManager;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.UtilsFn;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.ProgressivoUpdater;

/**
 * Prints documents by sending commands through Protocol. The text is laid out for lineWidth
 * characters per line, 44 by default.
 */
public class Wrapper {
    public CusProtocolImpl Protocol;
    public int lineWidth = 44;
    public boolean printInProgress = false;
    public Resources resources;
    public DatiStampante printerData;
    public StampanteListener printerListener;


    /**
     * Prints a summary invoice, or two copies of one, from printerData.scontrino. When
     * increaseProgressivoFattura is set, it takes the next invoice number and saves it afterwards.
     */
    public void doStampaFatturaRiep(boolean printInvoice, boolean increaseProgressivoFattura) throws InterruptedException, ParseException {
        HashMap<Double, Double[]> extraCastello = new HashMap<Double, Double[]>();
        Scontrino s = printerData.scontrino;
        String clerk = "";

        // An empty receipt prints nothing, but if requested it still takes and saves the next
        // invoice number.
        if (s.Righe.size() == 0) {
            if (increaseProgressivoFattura) {
                DbManager db = new DbManager();
                int progrFattura = 0;
                progrFattura = db.GetNextProgrFattura();
                s.setProgressivoScontrino(progrFattura);
                ProgressivoUpdater.updateProgressivo(s, new StringBuilder(""), db, "ProgrFattura");
            }
            return;
        }

        if (increaseProgressivoFattura) {
            DbManager db = new DbManager();
            int progrFattura = 0;
            progrFattura = db.GetNextProgrFattura();
            s.setProgressivoScontrino(progrFattura);
            db.close();
        }

        String Sezionale = "";
        int numberCopy = 2;

        for (int c = 0; c < numberCopy; c++)//numero di copie da stampare
        {
            double ImportoVal = s.getImporto();
            // The amount in cents with no decimals. For example, 12.34 becomes "1234".
            // DecimalFormat rounds half-even here.
            String sImportoVal = (new DecimalFormat("#")).format(ImportoVal * 100);

            if (printInvoice) {
                Protocol.cmdBeginNonFiscalTransaction(2, false, sImportoVal); //2 = Fattura reale
            } else {
                Protocol.cmdBeginNonFiscalTransaction(1, true, "0");          // 1 = Copia fattura
            }

            if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
                //Se e' prevista la stampa del logo, la esegue
                if (printInvoice) {
                    if (StaticState.Impostazioni.StampaLogoFattura)
                        Protocol.cmpPrintLogo();

                    if (StaticState.Impostazioni.Intestazione_Ecr != null) {
                        String[] IntestArr;

                        // On a non-A5 display with Intestazione_Doppia set, the invoice header
                        // text replaces the ECR header.
                        if (StaticState.isA5Display() == false && StaticState.Impostazioni.Intestazione_Doppia) {
                            IntestArr = StaticState.Impostazioni.Intestazione_Fatt.split("\n");
                        } else {
                            IntestArr = StaticState.Impostazioni.Intestazione_Ecr.split("\n");
                        }

                        for (int i = 0; i < IntestArr.length; i++) {
                            String IntestRiga = IntestArr[i];

                            // la riga segnaposto dell'immagine viene stampata vuota
                            if (IntestRiga.equalsIgnoreCase("IN_QUESTA_RIGA_IMMAGINE_PRESENTE123")) {
                                IntestRiga = " ";
                            }

                            // "@2" prints bold and "@4" prints double height, and the marker is
                            // removed before centring. If a line holds both markers, "@2" wins.
                            if (IntestRiga.contains("@2")) {
                                IntestRiga = IntestRiga.replace("@2", "");
                                IntestRiga = Center(Converti.EcrStringConversion(IntestRiga), lineWidth);
                                Protocol.cmdPrintNonFiscalLine(IntestRiga, CusProtocolImpl.StileCarattere.Grassetto);
                            } else if (IntestRiga.contains("@4")) {
                                IntestRiga = IntestRiga.replace("@4", "");
                                IntestRiga = Center(Converti.EcrStringConversion(IntestRiga), lineWidth);
                                Protocol.cmdPrintNonFiscalLine(IntestRiga, CusProtocolImpl.StileCarattere.DoppiaAltezza);
                            } else {
                                IntestRiga = Converti.EcrStringConversion(IntestRiga);
                                IntestRiga = Center(IntestRiga, lineWidth);
                                Protocol.cmdPrintNonFiscalLine(IntestRiga, CusProtocolImpl.StileCarattere.Normale);
                            }
                        }
                    }
                } else {
                    Protocol.cmdPrintHeader();
                }
            }

            // The drawer opens when there is no payment info, or when the payment's clerk is the
            // current operator.
            if (printerData.payment_info == null) {
                Protocol.cmdOpenDrawer();
            } else {
                if (StaticState.OperatoreCorrente != null && printerData.payment_info != null && printerData.payment_info.clerk == StaticState.OperatoreCorrente.IdOperatore)
                    Protocol.cmdOpenDrawer();
            }

            String empty = " ";
            String separatorLine = padLeft("-", lineWidth, '-');

            Protocol.cmdPrintNonFiscalLine(" ", CusProtocolImpl.StileCarattere.Normale);

            String tagFatturaRiepilogativa = resources.getString(R.string.tagFatturaRiepilogativa_1);
            Protocol.cmdPrintNonFiscalLine(tagFatturaRiepilogativa, CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(separatorLine, CusProtocolImpl.StileCarattere.Normale);

            if (StaticState.Impostazioni.SezionaleFattura.isEmpty()) {
                Sezionale = "";
            } else {
                Sezionale = "/" + StaticState.Impostazioni.SezionaleFattura;
            }

            String text;
            if (printInvoice) {
                text = resources.getString(R.string.Fattura_num_1) + " " + String.valueOf(s.getProgressivoScontrino()) + Sezionale;
            } else {
                text = resources.getString(R.string.Copia_Fattura_Num_1) + " " + String.valueOf(s.getProgressivoScontrino() + Sezionale);
            }
            text = padLeft(empty, (lineWidth - text.length()), ' ') + text;
            Protocol.cmdPrintNonFiscalLine(text, CusProtocolImpl.StileCarattere.DoppiaAltezza);

            //Data
            DateFormat dataFormat = new SimpleDateFormat("dd-MM-yyyy");

            Date date = new Date();
            // The clock is shifted by StaticState.DateMillisDiff and truncated to whole seconds
            // before formatting.
            long unixTime = (StaticState.DateMillisDiff + date.getTime()) / 1000;
            date.setTime(unixTime * 1000);

            dataFormat = new SimpleDateFormat("dd-MM-yyyy");
            String dataString = dataFormat.format(date);
            text = padLeft(empty, (lineWidth - dataString.length()), ' ') + dataString;
            Protocol.cmdPrintNonFiscalLine(text, CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(separatorLine, CusProtocolImpl.StileCarattere.Normale);

            // On 60 mm paper the Documento column shrinks from 13 to 10 characters. The other
            // column widths stay the same.
            if (printerData.Carta60mm) {
                text = padRight(resources.getString(R.string.Documento_1), 10, ' ')
                        + padRight(resources.getString(R.string.Numero_1), 4, ' ')
                        + padRight(resources.getString(R.string.Data_1), 16, ' ')
                        + " "
                        + padLeft(resources.getString(R.string.Importo_1), 7, ' ');
            } else {
                text = padRight(resources.getString(R.string.Documento_1), 13, ' ')
                        + padRight(resources.getString(R.string.Numero_1), 4, ' ')
                        + padRight(resources.getString(R.string.Data_1), 16, ' ')
                        + " "
                        + padLeft(resources.getString(R.string.Importo_1), 7, ' ');
            }
            Protocol.cmdPrintNonFiscalLine(text, CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(" ", CusProtocolImpl.StileCarattere.Normale);

            for (int i = 0; i < s.Righe.size(); i++)
            {
                RigaScontrino r = s.Righe.get(i);

                if (s.extra_Castello == null || s.extra_Castello.size() < 1) {
                    // chiave del castello: aliquota IVA, oppure codice esenzione + 1000
                    Double[] value = null;

                    if (com.custom.posa.dao.Iva > 0) {
                        value = extraCastello.get(com.custom.posa.dao.Iva);
                    } else {
                        Double IvaFittizia = Converti.stringToDouble(r.IvaEsenzione);
                        value = extraCastello.get(IvaFittizia + 1000);
                    }

                    if (value == null || value[0] == null) {
                        value = new Double[2];
                        value[0] = 0.0;
                        value[1] = 0.0;
                    }

                    // value[0] is the amount net of VAT and value[1] the gross amount. For
                    // example, a price of 12.20 with quantity 2 at rate 22 adds 12.20 / 1.22 * 2 =
                    // 20.00 to value[0] and 24.40 to value[1].
                    value[0] = Converti.arrotonda(r.getPrezzo() / ((100 + com.custom.posa.dao.Iva) / 100) * r.Qta + value[0]);
                    value[1] = Converti.arrotonda(r.getPrezzo() * r.Qta + value[1]);
                    // The key is the VAT rate when it is above zero. Otherwise it is the exemption
                    // code plus 1000, so exemption code 4 becomes key 1004 and cannot collide with
                    // a real rate.
                    double Double_keyCastello = 0;

                    if (com.custom.posa.dao.Iva > 0) {
                        Double_keyCastello = com.custom.posa.dao.Iva;
                    } else {
                        Double_keyCastello = Converti.stringToDouble(r.IvaEsenzione);
                        Double_keyCastello += 1000;
                    }
                    extraCastello.put(Double_keyCastello, value);
                }

                // Rows flagged extra_misto still count in the VAT summary but get no printed line.
                if (!r.extra_misto) {
                    text = buildNonFiscalItemFatturaRiep(r, printInvoice);
                    Protocol.cmdPrintNonFiscalLine(text, CusProtocolImpl.StileCarattere.Normale);
                }
            }

            Protocol.cmdPrintNonFiscalLine(separatorLine, CusProtocolImpl.StileCarattere.Normale);

            String importoF = Converti.ArrotondaEccesso(s.extra_Totale);
            if (printInvoice) {
                String TxtImporto = resources.getString(R.string.importo_1) + " " + StaticState.Impostazioni.DescrizioneValuta;
                Protocol.cmdStampaTotFattura(TxtImporto, sImportoVal, CusProtocolImpl.StileCarattere.Normale);
            } else {
                text = resources.getString(R.string.importo_1) + " " + StaticState.Impostazioni.DescrizioneValuta
                        + PadLeft(importoF, (lineWidth - (resources.getString(R.string.importo).length() + StaticState.Impostazioni.DescrizioneValuta.length() + 1)), ' ');
                Protocol.cmdPrintNonFiscalLine(text, CusProtocolImpl.StileCarattere.DoppiaAltezza);
            }

            // The summary column widths add up to 41, or 38 while printInProgress is set, which
            // stays within the 44-character line.
            int c1 = 4;
            int c2 = 14;
            int c3 = 11;
            int c4 = 12;

            if (printInProgress) {
                c1 = 3;
                c2 = 13;
                c3 = 11;
                c4 = 11;
            }
            String accantoTableBreak = "";
            double tot_corrispettivo = 0;
            double tot_imponibile = 0;

            if (s.extra_Castello == null || s.extra_Castello.size() < 1) {
                ritoccaCastello(extraCastello, s);
                s.extra_Castello = extraCastello;
            }

            for (Map.Entry<Double, Double[]> entry : s.extra_Castello.entrySet()) {
                // Here imposta holds the net part (value[0]) and imponibile holds gross minus net.
                // The printed columns follow this order: gross, net, then the difference.
                double imposta = Converti.ArrotondaDifettoDouble((entry.getValue())[0]);
                double corrispettivo = (entry.getValue())[1];
                double imponibile = Converti.ArrotondaEccessoDouble(corrispettivo - imposta);
                // Only rates with a positive net amount are printed and added to the totals.
                if (imposta > 0) {
                    DecimalFormat dfSimplify = new DecimalFormat("#");
                    String valoridelliva;
                    if ((s.getCliente() != null) && (s.getCliente().iva_data != null)) {
                        if (s.getCliente().checkSubIva() != 0)
                            valoridelliva = String.format("N%s.%d", s.getCliente().iva_data.CodiceEsenzione, s.getCliente().checkSubIva());
                        else if (s.getCliente().iva_data.getCodiceEsenzione() != null && !s.getCliente().iva_data.getCodiceEsenzione().equals(""))
                            valoridelliva = String.format("N%s", s.getCliente().iva_data.CodiceEsenzione);
                        else
                            valoridelliva = s.getCliente().iva_data.getDescrizione();
                    } else {
                        if (entry.getKey() < 1000) {
                            valoridelliva = dfSimplify.format(entry.getKey());
                        } else {
                            // Decodes keys above 1000 back into exemption labels. Key 1002.2 gives
                            // decimal 2 and prints "N2.2", while key 1004 prints "N4".
                            int decimale = (int) Math.round((entry.getKey() - (int) entry.getKey().doubleValue()) * 10);
                            if (decimale != 0)
                                valoridelliva = String.format("N%d.%d", (int) (entry.getKey() - 1000), decimale);
                            else
                                valoridelliva = String.format("N%d", (int) (entry.getKey() - 1000));
                        }
                    }

                    accantoTableBreak += padLeft(valoridelliva, c1, ' ');
                    accantoTableBreak += padLeft(Converti.ArrotondaDifetto(corrispettivo), c2, ' ');
                    accantoTableBreak += padLeft(Converti.ArrotondaDifetto(imposta), c3, ' ');
                    accantoTableBreak += padLeft(Converti.ArrotondaEccesso(imponibile), c4, ' ');
                    accantoTableBreak += "\n";

                    tot_corrispettivo += corrispettivo;
                    tot_imponibile += imponibile;
                }
            }

            // Gross total minus the difference total. It is printed under the second column.
            double tot_netto = tot_corrispettivo - tot_imponibile;

            printSplitPaymentAmounts(s.getCliente(), tot_imponibile, tot_netto);

            // salvo l'importo IVA dello split payment se necessario
            if (s.getCliente() != null) {
                // Only split-payment customers get the VAT total stored on the receipt.
                if (s.getCliente().isSplitPayment())
                    printerData.scontrino.vatSplitPayment = Converti.doubleToAbsoluteInteger(tot_imponibile, 2);
            }

            Protocol.cmdPrintNonFiscalLine(" ", CusProtocolImpl.StileCarattere.Normale);
            text = padLeft(resources.getString(R.string.Corrispettivo_1), c2, ' ');
            String text_2 = padLeft(resources.getString(R.string.Imponibile_1), c3, ' ');
            String text_3 = padLeft(resources.getString(R.string.Iva_1), c4, ' ');
            String text_4 = padLeft("%", c1, ' ');
            String textToPrint = text_4 + text + text_2 + text_3;
            Protocol.cmdPrintNonFiscalLine(textToPrint, CusProtocolImpl.StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(separatorLine, CusProtocolImpl.StileCarattere.Normale);

            // When no rate was printed, the empty string splits into one empty element, so a
            // single blank line is printed.
            String[] ArrSummary = accantoTableBreak.split("\n");
            for (int i = 0; i < ArrSummary.length; i++) {
                Protocol.cmdPrintNonFiscalLine(ArrSummary[i], CusProtocolImpl.StileCarattere.Normale);
            }

            String output = padLeft("", c1, ' ');
            output += padLeft("----------", c2, ' ');
            output += padLeft("----------", c3, ' ');
            output += padLeft("-------", c4, ' ');
            Protocol.cmdPrintNonFiscalLine(output, CusProtocolImpl.StileCarattere.Normale);

            text_2 = padLeft("", c1, ' ');
            text_3 = padLeft(Converti.ArrotondaDifetto(tot_corrispettivo), c2, ' ');
            text_4 = padLeft(Converti.ArrotondaDifetto(tot_netto), c3, ' ');
            String text_5 = padLeft(Converti.ArrotondaEccesso(tot_imponibile), c4, ' ');
            textToPrint = text_2 + text_3 + text_4 + text_5;
            Protocol.cmdPrintNonFiscalLine(textToPrint, CusProtocolImpl.StileCarattere.Normale);

            Protocol.cmdPrintNonFiscalLine(separatorLine, CusProtocolImpl.StileCarattere.Normale);

            if (s.getCliente() != null) {
                printCustomerDetails(s.getCliente());
            }

            Protocol.cmdPrintNonFiscalLine(separatorLine, CusProtocolImpl.StileCarattere.Normale);

            // Stampo il nome dell'operatore
            if (StaticState.OperatoreCorrente != null) {
                clerk = StaticState.OperatoreCorrente.Nome;

                // A non-empty clerk name from the payment overrides the current operator's name.
                if (printerData.payment_info != null && !printerData.payment_info.clerkName.equals(""))
                    clerk = printerData.payment_info.clerkName;

                Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Operatore_1) + ": " + clerk, CusProtocolImpl.StileCarattere.Normale);

            }
            if (s.getTavolo() != null) {
                Protocol.cmdPrintNonFiscalLine(String.valueOf(s.getTavolo().getDescrizione()), CusProtocolImpl.StileCarattere.Normale);
                // Covers are printed only for tables with PAX above zero, and only when both
                // StampaPersone and ObbligoCoperto are set.
                if ((s.getTavolo().getPAX() > 0) && (StaticState.Impostazioni.StampaPersone && StaticState.Impostazioni.ObbligoCoperto)) {
                    Protocol.cmdFormFeed(1);
                    Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Numero_Coperti) + ": " + String.valueOf(s.getTavolo().getPAX()), CusProtocolImpl.StileCarattere.Normale);
                }
            }

            printFooter(separatorLine);

            Protocol.cmdPrintNonFiscalLine(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' '), CusProtocolImpl.StileCarattere.Normale);

            double ven = s.pagamento.getNoincassoBeni();
            double ser = s.pagamento.getNoincassoServizi();

            // The invoice counts as paid when there are no unpaid goods, services or invoices and
            // no bank transfer, or when ForzaStatoSospeso is 2.
            if (((ven + ser + s.pagamento.getNoincassoFatture()) == 0 && s.pagamento.getPagamentoBonifico() == 0)
                    || s.pagamento.getForzaStatoSospeso() == 2) {
                Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Corrispettivo_Pagato_1), CusProtocolImpl.StileCarattere.Normale);
            } else {
                Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Corrispettivo_Non_Pagato_1), CusProtocolImpl.StileCarattere.Normale);
            }
            // la fattura reale si stampa una sola volta
            if (printInvoice) {
                Protocol.cmdEndFatturaDgfe();
                break;
            }
            Protocol.cmdEndNonFiscalTransaction();

        }

        if (increaseProgressivoFattura) {
            DbManager db = new DbManager();
            ProgressivoUpdater.updateProgressivo(s, new StringBuilder(""), db, "ProgrFattura");
        }


        // Both display lines are centred in 20 characters.
        String t = Center(resources.getString(R.string.Totale_1), 20);
        String c = Center(Converti.ArrotondaEccesso(s.getImporto()), 20);

        Protocol.cmdDisplay_PrintText(t, c);


        // The document date comes from getDateTime parsed as "dd-MM-yyyy HH:mm", so it keeps
        // minute precision. Any other format throws ParseException.
        String OrarioStampa = getDateTime();
        SimpleDateFormat myFormat2 = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        Date now = myFormat2.parse(OrarioStampa);
        printerData.scontrino.setDataDocumento(now);

    }

    /**
     * Prints a message for the production centre, listing the descriptions of the receipt rows in
     * double height.
     */
    public void doStampaMessaggioCentroDiProduzione() throws InterruptedException {

        Scontrino s = printerData.scontrino;
        Protocol.cmdBeginNonFiscalTransaction(1, false, "0");

        if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
            Protocol.cmdPrintHeader();
        }


        // The operator or "Banco" line is skipped only when feature 100 is enabled and
        // customTicketOperatorInfo is neither 0 nor 2.
        if (!SecureKeyClass.isEnabledFeatures(100) ||
                (SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketOperatorInfo == 0) ||
                (SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketOperatorInfo == 2)) {
            // A table move always prints "Banco". Otherwise the last row's operator name is used
            // when it is non-empty.
            if (!printerData.SpostamentoTavolo) {
                //Controllo se posso stampare il nome dell'ultimo operatore o in caso scrivere banco
                if ((s.Righe != null) && (s.Righe.size() > 0) && s.Righe.getLast().getNomeOperatore().length() > 0) {
                    Protocol.cmdPrintNonFiscalLine(s.Righe.getLast().getNomeOperatore(), StileCarattere.DoppiaAltezza);
                } else {
                    Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Banco), StileCarattere.DoppiaAltezza);
                }
            } else {
                Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Banco), StileCarattere.DoppiaAltezza);
            }
        }

        Protocol.cmdPrintNonFiscalLine(s.NomeContoPk, StileCarattere.DoppiaAltezza);
        Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'), StileCarattere.Normale);

        Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.messaggio_centro_di_produzione), StileCarattere.DoppiaAltezza);

        for (int i = 0; i < s.Righe.size(); i++)
        {
            RigaScontrino r = s.Righe.get(i);

            // descrizione spezzata a meta' larghezza per la stampa in doppia altezza
            Iterator<String> iteratoStringa = UtilsFn.splitStringOnSeparator(r.Descrizione, (lineWidth / 2), " ").iterator();
            while (iteratoStringa.hasNext()) {
                String stringa = iteratoStringa.next();
                // A wrapped piece can still contain line breaks, and each part is printed as its
                // own line.
                String[] ArrMsgCentroProduzione = stringa.split("\n");
                for (int c = 0; c < ArrMsgCentroProduzione.length; c++) {
                    Protocol.cmdPrintNonFiscalLine(ArrMsgCentroProduzione[c], StileCarattere.DoppiaAltezza);
                }
            }
        }

        // Blank double-height line before the closing separator.
        Protocol.cmdPrintNonFiscalLine("", StileCarattere.DoppiaAltezza);
        Protocol.cmdPrintNonFiscalLine(padLeft("-", lineWidth, '-'), StileCarattere.Normale);


        Protocol.cmdEndNonFiscalTransaction();

    }

}
