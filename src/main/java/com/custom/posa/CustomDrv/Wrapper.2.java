package com.custom.posa.CustomDrv;
import android.content.res.Resources;
import android.util.Log;
import com.custom.android.kmon.dao.Order;
import com.custom.android.kmon.dao.OrderChange;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.dao.nexibp.Receipt;
import com.custom.posa.logger.clLogger;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class Wrapper {
    public CusProtocolImpl Protocol;
    public clLogger logger;
    public int lineWidth = 44;
    public DatiStampante printerData;
    public Resources resources;
    public StampanteListener printerListener;
    public boolean printInProgress = false;

    public String buildNonFiscalItemNoPriceDelivera(RigaScontrino riga, boolean isVoid, boolean isLogicalOrder) {
        String quantita = " ";
        String descrizione = null;
        String categoria = " ";
        String importo = Converti.ArrotondaEccesso(riga.getPrezzo());

        if (riga.articoli_data != null) {
            if (riga.articoli_data.categoria_data.CategoriaVarianti || riga.articoli_data.categoria_data.CategoriaIngrediente) {

                if (!riga.getNegativeVariant()) {
                    categoria = " + ";
                } else {
                    categoria = " - ";
                }

            } else {
                if ((0x00000001 & riga.printFlag) != 0 ||
                        (0x00000010 & riga.printFlag) != 0) {
                    categoria = "";
                    quantita = "";
                } else {

                    double qta = riga.Qta;

                    // For a void, a positive quantity is flipped to negative. A quantity that is
                    // already zero or negative keeps its sign, so it is never flipped back to
                    // positive.
                    if (isVoid && riga.Qta > 0) {
                        qta = qta * -1;
                    }

                    quantita = padRightWithSpaces(3, Converti.interoZero(qta));

                    qta = riga.QtaHistory;

                    if (isVoid && riga.QtaHistory > 0) {
                        qta = qta * -1;
                    }

                    quantita += padRightWithSpaces(7, " (" + Converti.interoZero(qta) + ") ");

                    categoria = "";
                }
            }
        } else {
            if ((0x00000001 & riga.printFlag) != 0 ||
                    (0x00000010 & riga.printFlag) != 0) {
                categoria = "";
                quantita = "";
            } else {
                double qta = riga.Qta;
                if (isVoid && riga.Qta > 0) {
                    qta = qta * -1;
                }
                quantita = Converti.interoZero(qta);

                qta = riga.QtaHistory;

                if (isVoid && riga.QtaHistory > 0) {
                    qta = qta * -1;
                }

                quantita += padRightWithSpaces(7, " (" + Converti.interoZero(qta) + ") ");

                categoria = "";
            }
        }
        quantita = padRight(quantita, 10);

        // DescrizioneComande replaces Descrizione only when feature 100 is enabled and the text is
        // non-null and non-empty.
        if (SecureKeyClass.isEnabledFeatures(100) && riga.articoli_data != null && riga.articoli_data.DescrizioneComande != null && !riga.articoli_data.DescrizioneComande.equals("")) {
            descrizione = riga.articoli_data.DescrizioneComande;
        } else {
            descrizione = riga.Descrizione;
        }
        if ((0x00000001 & riga.printFlag) != 0 ||
                (0x00000010 & riga.printFlag) != 0
        ) {
            descrizione = "  [" + Converti.EcrStringConversion(categoria + descrizione) + "]";
        } else {
            descrizione = Converti.EcrStringConversion(categoria + descrizione);
        }

        // The description gets whatever width remains after the 10-column quantity field. With
        // lineWidth 44 it is cut to 34 characters, and the cut includes the brackets and the
        // "+"/"-" prefix.
        int endRow = lineWidth - 10;
        if (descrizione.length() > endRow) {
            descrizione = descrizione.substring(0, endRow);
        }

        String row = quantita + descrizione;
        logger.lineLog("Stampo riga comanda : " + row);
        return row;
    }

    /**
     * A variant row gets a blank quantity and a "+"/"-" prefix. A void or logical order shows no
     * multiplier and a bracketed description. The quantity field here is 3 columns wide.
     */
    public String buildNonFiscalItemNoPriceFromOrder(Order comanda, OrderChange variante, boolean isVoid, boolean isLogicalOrder) {
        String quantita = "";
        String descrizione = "";
        String categoria = "";
        if (variante != null) {
            quantita = " ";
            categoria = variante.getIsNegative() ? " - " : " + ";
            descrizione = variante.getDescription();
        } else {
            quantita = (isVoid || isLogicalOrder) ? "" : Converti.intero(comanda.getMultiplier());
            categoria = "";
            descrizione = comanda.getDescription();
        }
        quantita = padRight(quantita, 3);

        if (isVoid || isLogicalOrder) {
            descrizione = "  [" + Converti.EcrStringConversion(categoria + descrizione) + "]";
        } else {
            descrizione = Converti.EcrStringConversion(categoria + descrizione);
        }

        int endRow = lineWidth - 3;
        if (descrizione.length() > endRow) {
            descrizione = descrizione.substring(0, endRow);
        }
        String row = quantita + descrizione;
        logger.lineLog("Stampo riga comanda : " + row);
        return row;
    }

    /**
     * costruisce la linea di un articolo senza gestire il prezzo
     */
    public String buildNonFiscalItemPreno(RigaStatistica stat) {

        String descrizione = "";
        // Descrizione must hold at least three "|"-separated fields, or indexing desc_tmp fails.
        // The row is laid out as 10 columns, then 10, then 22, which is 42 characters when the
        // first two fields fit.
        String[] desc_tmp = stat.Descrizione.split("\\|");
        descrizione = Converti.EcrStringConversion(padRight(desc_tmp[0], 10));
        descrizione = descrizione + desc_tmp[1];
        descrizione = descrizione + (padRight(" ", 10 - desc_tmp[1].length()));


        if (desc_tmp[2].length() > 22) {
            desc_tmp[2] = desc_tmp[2].substring(0, 22);
        }

        // Righe articoli
        descrizione = descrizione + (desc_tmp[2]);

        // Field 2 was already cut to 22 characters, so this padding brings it to exactly 22.
        descrizione += padRight(" ", 22 - desc_tmp[2].length());

        return descrizione;
    }

    public String buildNonFiscalItemStat(RigaStatistica stat, boolean cliente_noIva, int line) {
        String descrizione = Converti.EcrStringConversion(stat.Descrizione.replace(".0", ""));
        double importoD = Converti.ArrotondaDifettoDouble(stat.Importo);
        double imponibileD = Converti.ArrotondaDifettoDouble(stat.Imponibile);

        String quantitaItem = " ";
        String imponibile = Converti.ArrotondaDifetto(stat.Imponibile);
        // VAT is the difference of the two already-rounded values, not of the raw ones. That keeps
        // it consistent with the imponibile and importo printed beside it.
        String iva = Converti.ArrotondaEccesso(importoD - imponibileD);
        String importo = Converti.ArrotondaDifetto(stat.Importo);

        String stringItem = "";
        // This reads the same Iva field that doPreviewFatturaRiepilogativa overwrites from the
        // customer, so the layout depends on the last value stored there.
        if (com.custom.posa.dao.Iva == 0 && !cliente_noIva) {
            quantitaItem = stat.Quantita == 0 ? padRight(" ", 5) : padRight(Converti.doubleToString(stat.Quantita), 5);
            descrizione = Converti.EcrStringConversion(stat.Descrizione);
            int maxlen = line - 15;
            if (descrizione.length() >= maxlen) {
                stringItem = quantitaItem + descrizione.substring(0, maxlen);
            } else {
                String descacc = descrizione.trim();
                stringItem = quantitaItem + descacc + padRight(" ", maxlen - descacc.trim().length());
            }
            stringItem = stringItem + padLeft(" ", 10 - importo.trim().length()) + importo.trim();
        } else {
            // Column widths shrink by 2 while printInProgress is set, and the last column shrinks
            // by 1 on 60 mm paper.
            stringItem =
                    padLeft(descrizione, printInProgress ? 4 : 6, ' ') +
                            padLeft(imponibile, 11, ' ') +
                            padLeft(iva, 11, ' ') +
                            padLeft(importo, !StaticState.Impostazioni.Carta_60 ? 13 : 12, ' ');
        }

        return stringItem;
    }

    public void cmdGetPDFFile() throws IOException, InterruptedException {
        String path = Protocol.cmdGetPDFFile();
        printerListener.stampaToast(path);
    }

    /**
     * Prints every block of the receipt in order, then feeds two lines.
     */
    public final void printReceipt(Receipt receipt) {
        if (receipt == null) {
            return;
        }
        // Blocks print in the order b1, b2, b3, opr, b4. A null or empty block is skipped, and
        // every line keeps its own alignment.
        if (receipt.b1 != null && receipt.b1.size() > 0) {
            for (Receipt.B1 curr : receipt.b1) {
                printFooterLine(curr.plainText, curr.alignment);
            }
        }
        if (receipt.b2 != null && receipt.b2.size() > 0) {
            for (Receipt.B2 curr : receipt.b2) {
                printFooterLine(curr.plainText, curr.alignment);
            }
        }
        if (receipt.b3 != null && receipt.b3.size() > 0) {
            for (Receipt.B3 curr : receipt.b3) {
                printFooterLine(curr.plainText, curr.alignment);
            }
        }
        if (receipt.opr != null && receipt.opr.size() > 0) {
            for (Receipt.Opr curr : receipt.opr) {
                printFooterLine(curr.plainText, curr.alignment);
            }
        }
        if (receipt.b4 != null && receipt.b4.size() > 0) {
            for (Receipt.B4 curr : receipt.b4) {
                printFooterLine(curr.plainText, curr.alignment);
            }
        }

        Protocol.cmdFormFeed(2);

    }

    public String directIO(CCusPacket.OperatingCodes opCode, String str) throws InterruptedException {
        String risultato = Protocol.directIO(opCode, str);

        // On ERR76 this waits until the printer is no longer busy and retries exactly once. The
        // second reply is returned unchanged, even if it is another error.
        if (risultato.contains("ERR76")) {
            Protocol.cmdCycleWhileBusy();
            risultato = Protocol.directIO(opCode, str);
        }

        return risultato;
    }

    public void doDemaTicketTest() throws InterruptedException {

        // This polls at most 100 times, 100 ms apart, which is roughly 10 seconds. It stops early
        // as soon as a current receipt exists.
        for (int i = 0; i < 100; ++i) {
            Log.d("DemaTicket_thread", " *********************** " + i + " ***********************");
            Protocol.cmdGetDateTime();
            Thread.sleep(100);

            Scontrino s = StaticState.ScontrinoCorrente;

            if (s != null) {
                break;
            }

        }
    }

    public void doFiscalizza() {
        Protocol.cmdZeroset("", CusProtocolImpl.Zerosets.Fiscal);
        Protocol.cmdFiscalInit();
    }

    /**
     * Every failure is reduced to an empty string, so callers cannot tell an error apart from
     * empty lottery data.
     */
    public String doGetLotteryInfo() {
        try {
            return Protocol.doGetLotteryInfo();
        } catch (CusProtocolException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Every failure is reduced to an empty string, the same as doGetLotteryInfo.
     */
    public String doGetLotteryInfo6510() {
        try {
            return Protocol.doGetLotteryInfo6510();
        } catch (CusProtocolException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void doPreviewFatturaRiepilogativa() throws InterruptedException {
        Scontrino curScontrino = printerData.scontrino;

        // A receipt with no lines prints nothing and leaves the customer display untouched.
        if (curScontrino.Righe.size() == 0) {
            return;
        }
        DecimalFormat df = new DecimalFormat("#");
        String importoCentesimi = df.format(curScontrino.getImporto() * 100);


        Protocol.cmdBeginNonFiscalTransaction(1, true, "0");

        String linea = padLeft("-", lineWidth, '-');
        Protocol.cmdFormFeed(1);
        String strNumScontrino = resources.getString(R.string.Preview_Fattura_num) + " " + String.valueOf(curScontrino.getProgressivoScontrino());
        String spacesStr = padLeft(" ", lineWidth - strNumScontrino.length(), ' ') + strNumScontrino;
        Protocol.cmdPrintNonFiscalLine(spacesStr, CusProtocolImpl.StileCarattere.DoppiaAltezza);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String strDate;

        // StaticState.ScontrinoCorrente must be non-null here. The DateMillisDiff offset is
        // subtracted when the current receipt has an opening time and added when it does not.
        if (StaticState.ScontrinoCorrente.getDataOraApertura() != null) {
            Date d = new Date();
            d.setTime(d.getTime() - (1 * StaticState.DateMillisDiff));
            strDate = Converti.dateToString(d);
        } else {
            Date d = new Date();
            d.setTime(d.getTime() + (1 * StaticState.DateMillisDiff));
            strDate = Converti.dateToString(d);
        }
        spacesStr = padLeft(" ", lineWidth - strDate.length(), ' ') + strDate;
        Protocol.cmdPrintNonFiscalLine(spacesStr, CusProtocolImpl.StileCarattere.Normale);
        Protocol.cmdPrintNonFiscalLine(linea, CusProtocolImpl.StileCarattere.Normale);

        String documento = printerData.Carta60mm ? padRight(resources.getString(R.string.Documento), 10, ' ') + padRight(resources.getString(R.string.Numero), 4, ' ') + padRight(resources.getString(R.string.Data), 16, ' ') + " " + padLeft(resources.getString(R.string.Importo), 7, ' ') :
                padRight(resources.getString(R.string.Documento), 30, ' ') + padLeft(resources.getString(R.string.Importo), 7, ' ');
        Protocol.cmdPrintNonFiscalLine(documento, CusProtocolImpl.StileCarattere.Normale);

        Protocol.cmdFormFeed(1);

        for (int i = 0; i < curScontrino.Righe.size(); ++i) {
            RigaScontrino rSco = curScontrino.Righe.get(i);
            if (curScontrino.getCliente() != null && curScontrino.getCliente().iva_data != null)
                com.custom.posa.dao.Iva = curScontrino.getCliente().iva_data.getValore();
            // Lines marked extra_misto are left out of the printed list.
            if (!rSco.extra_misto)
                Protocol.cmdPrintNonFiscalLine(buildNonFiscalItemFatturaRiep(rSco, true), CusProtocolImpl.StileCarattere.Normale);
        }


        Protocol.cmdPrintNonFiscalLine(linea, CusProtocolImpl.StileCarattere.Normale);

        Converti.ArrotondaEccesso(curScontrino.extra_Totale);
        Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.importo) + " " + StaticState.Impostazioni.DescrizioneValuta + PadLeft(Converti.ArrotondaEccesso(curScontrino.extra_Totale), lineWidth - (resources.getString(R.string.importo).length() + (" " + StaticState.Impostazioni.DescrizioneValuta).length()), ' '), CusProtocolImpl.StileCarattere.DoppiaAltezza);


        // Widths of the VAT table columns (rate, gross, taxable, VAT). They total 41 columns
        // normally and 38 while printInProgress is set.
        int[] qnts = {4, 14, 11, 12};

        if (printInProgress)
            qnts = new int[]{3, 13, 11, 11};

        double iva = 0;
        double imponibile = 0;
        double totale = 0;
        double importo;
        String castello = "";

        // Each entry maps a rate key to {taxable, gross}. Rows whose taxable value, after
        // rounding, is not positive are neither printed nor added to the totals.
        for (Map.Entry<Double, Double[]> s : curScontrino.extra_Castello.entrySet()) {

            double imp = Converti.ArrotondaDifettoDouble(s.getValue()[0]);
            double iv = Converti.ArrotondaEccessoDouble(s.getValue()[1] - imp);

            importo = s.getValue()[1];
            if (imp > 0) {

                String des;

                DecimalFormat df1 = new DecimalFormat("#");

                // Label precedence for a customer with VAT data: "N<code>.<sub>" when checkSubIva
                // is non-zero, otherwise the VAT description when there is no exemption code,
                // otherwise "N<code>".
                if (curScontrino.getCliente() != null && curScontrino.getCliente().iva_data != null) {
                    des = curScontrino.getCliente().checkSubIva() != 0 ? String.format("N%s.%d", curScontrino.getCliente().iva_data.CodiceEsenzione, curScontrino.getCliente().checkSubIva()) :
                            (curScontrino.getCliente().iva_data.getCodiceEsenzione() == null || curScontrino.getCliente().iva_data.getCodiceEsenzione().equals("") ? curScontrino.getCliente().iva_data.getDescrizione() : String.format("N%s", curScontrino.getCliente().iva_data.CodiceEsenzione));
                } else {
                    // A normal rate key is printed as a whole number, so 22.0 prints as "22".
                    if (s.getKey() < 1000.0) {
                        des = df1.format(s.getKey());
                    } else {
                        // keys from 1000 up encode exemption codes: N<key-1000>, with an optional sub-code in the first decimal
                        int subIva = (int) Math.round((s.getKey() - ((int) (double) s.getKey())) * 10.0);
                        // Example: key 1002.3 gives subIva round(0.3 × 10) = 3 and the label
                        // "N2.3". Key 1004.0 gives "N4".
                        des = subIva != 0 ? String.format("N%d.%d", (int) (s.getKey() - 1000.0), subIva) : String.format("N%d", (int) (s.getKey() - 1000.0));
                    }

                }
                castello = castello + ((padLeft(des, qnts[0], ' ') +
                        padLeft(Converti.ArrotondaDifetto(importo), qnts[1], ' ') +
                        padLeft(Converti.ArrotondaDifetto(imp), qnts[2], ' ')
                ) + padLeft(Converti.ArrotondaEccesso(iv), qnts[3], ' ') + "\n"
                );

                totale += importo;
                iva += iv;
            }
        }

        // Taxable is derived as gross minus VAT instead of being summed per row, so the totals
        // line always adds up.
        imponibile = totale - iva;
        printSplitPaymentAmounts(curScontrino.getCliente(), iva, imponibile);

        Protocol.cmdFormFeed(1);

        String corrispettivo = padLeft(resources.getString(R.string.Corrispettivo), qnts[1], ' ');
        String strImponibile = padLeft(resources.getString(R.string.Imponibile), qnts[2], ' ');
        String strIva = padLeft(resources.getString(R.string.Iva), qnts[3], ' ');
        String Castello = padLeft("%", qnts[0], ' ') + corrispettivo + strImponibile + strIva;

        Protocol.cmdPrintNonFiscalLine(Castello, CusProtocolImpl.StileCarattere.Normale);
        Protocol.cmdPrintNonFiscalLine(linea, CusProtocolImpl.StileCarattere.Normale);
        // Rows are collected first and printed only after the column header, which needs the same
        // qnts widths.
        String[] cas = castello.split("\n");
        for (int i = 0; i < cas.length; ++i) {
            Protocol.cmdPrintNonFiscalLine(cas[i], CusProtocolImpl.StileCarattere.Normale);

        }


        String totali = padLeft("", qnts[0], ' ') + padLeft("----------", qnts[1], ' ') + padLeft("----------", qnts[2], ' ') + padLeft("-------", qnts[3], ' ');

        Protocol.cmdPrintNonFiscalLine(totali, CusProtocolImpl.StileCarattere.Normale);

        totali =
                padLeft("", qnts[0], ' ') + padLeft(Converti.ArrotondaDifetto(totale), qnts[1], ' ') +
                        padLeft(Converti.ArrotondaDifetto(imponibile), qnts[2], ' ') + padLeft(Converti.ArrotondaEccesso(iva), qnts[3], ' ');

        Protocol.cmdPrintNonFiscalLine(totali, CusProtocolImpl.StileCarattere.Normale);

        Protocol.cmdPrintNonFiscalLine(linea, CusProtocolImpl.StileCarattere.Normale);

        if (curScontrino.getCliente() != null) {
            printCustomerDetails(curScontrino.getCliente());
        }
        Protocol.cmdPrintNonFiscalLine(linea, CusProtocolImpl.StileCarattere.Normale);


        if (StaticState.OperatoreCorrente != null) {

            String clerkName = StaticState.OperatoreCorrente.Nome;
            // A non-empty clerk name from the payment info replaces the operator's name. Nothing
            // is printed at all without a current operator.
            if (printerData.payment_info != null && !printerData.payment_info.clerkName.equals("")) {
                clerkName = printerData.payment_info.clerkName;
            }
            Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Operatore) + ": " + clerkName, CusProtocolImpl.StileCarattere.Normale);
        }

        if (curScontrino.getTavolo() != null) {
            Protocol.cmdPrintNonFiscalLine((String.valueOf(curScontrino.getTavolo().getDescrizione())), CusProtocolImpl.StileCarattere.Normale);

            // The cover count is printed only when PAX is positive and both StampaPersone and
            // ObbligoCoperto are enabled.
            if ((curScontrino.getTavolo().getPAX() > 0) && StaticState.Impostazioni.StampaPersone && StaticState.Impostazioni.ObbligoCoperto) {
                Protocol.cmdFormFeed(1);

                Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Numero_Coperti) + ": " + String.valueOf(curScontrino.getTavolo().getPAX()), CusProtocolImpl.StileCarattere.Normale);
            }
        }

        printBankInfo(linea);

        Protocol.cmdPrintNonFiscalLine(padLeft(StaticState.Impostazioni.MachineName, lineWidth, ' '), CusProtocolImpl.StileCarattere.Normale);

        Protocol.cmdEndNonFiscalTransaction();


        // The display is updated only after the non-fiscal transaction has ended. It shows the
        // receipt total centred in 20 columns.
        String title = Center(resources.getString(R.string.Totale_1), 20);

        String v = Converti.ArrotondaEccesso(curScontrino.getImporto());

        String value = Center(v, 20);

        Protocol.cmdDisplay_PrintText(title, value);
    }

    public void doPrintPosConnectorService() throws InterruptedException {
        Scontrino curScontrino = printerData.scontrino;
        printPosConnectorReceipt(
                0,
                curScontrino.posPaymentCustomerSerialized,
                true,
                true
        );
    }

    public void doPrintPosReceipt() throws InterruptedException {
        Scontrino s = printerData.scontrino;
        // The customer slip is always printed. The merchant slip is added only when
        // Enable_Pos_Merchant_Receipt is set.
        printReceiptLines(s.posPaymentCustomerSerialized);
        if (StaticState.Impostazioni.Enable_Pos_Merchant_Receipt) {
            printReceiptLines(s.posPaymentMerchantSerialized);
        }
    }

    public void doReceiptCancellation() {
        // The open document is reset before the cancellation line is sent.
        Protocol.cmdRtResetDocument();
        Protocol.cmdPrintFiscalLine_receiptCancellation();
    }


}
