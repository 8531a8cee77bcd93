package com.custom.posa.printers;

import android.annotation.SuppressLint;
import com.custom.posa.NonFiscalConnection.CommPort;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import unnamed.CenterTextHelper;
import unnamed.RightAlignHelper;

@SuppressLint("DefaultLocale")
public class StampanteGenerica extends PrinterDriver {
    public static long lastTimestamp;
    /**
     * These command arrays start as null and must be set before printing, because
     * Arrays.asList(Cmd_Newline) inside addAll throws NullPointerException on a null array.
     */
    public static Integer[] Cmd_AcousticBuzz = null;
    public static Integer[] Cmd_RigaNormale = null;
    public static Integer[] Cmd_RigaMediaGrass = null;
    public static Integer[] Cmd_PrintAndFeed = null;
    public static Integer[] Cmd_PaperCut = null;
    public static Integer[] Cmd_CashDrawerOpen = null;
    public static Integer[] Cmd_Newline = null;

    public DatiStampante datiStampante;

    public CommPort commPort;
    public int larghezza = 27;
    public ArrayList buffer = new ArrayList();
    public boolean busy = false;

    /**
     * Builds and prints the receipt for the monopoly items only, then saves it. If datiStampante
     * or its receipt is null, it returns fromErrorCode(0) without printing anything.
     */
    public StampanteListener.RispostaStampante prepScontrinoMonopoli(boolean open) throws IOException {
        int retVal = 0;
        if (datiStampante == null)
            return fromErrorCode(retVal);

        Scontrino scontrino = datiStampante.scontrino;
        if (scontrino == null)
            return fromErrorCode(retVal);
        // Work on a deep copy so that compressing the rows never alters the receipt still held by
        // datiStampante.
        scontrino = (Scontrino) Scontrino.deepClone(scontrino);
        scontrino.ComprimiRighe(true);

        // The cover is checked before anything is built; a nonzero status is returned as is and
        // nothing is sent to the port.
        retVal = readCoverStatus();
        if (retVal != 0)
            return fromErrorCode(retVal);

        // On 60mm paper the current width is kept (27 unless already changed); otherwise the
        // printer is asked for it.
        if (!this.datiStampante.Carta60mm)
            larghezza = getPrinterWidth();
        // This comes after the cover check, so an open cover is reported even when there is
        // nothing to print.
        if (!scontrino.hasMonopoliRows())
            return StampanteListener.RispostaStampante.NIENTE_DA_STAMPARE;


        // Totals are kept as integers with two decimals, as produced by
        // doubleToAbsoluteInteger(..., 2), and turned back into doubles only for printing.
        int totMon = 0;
        int totNoMon = 0;
        // Totale di tutte le righe, monopoli e non
        int totGenerale = 0;
        boolean MonoConNoEsenti = false;
        ArrayList Dati_Stampa_Scontrino = new ArrayList();

        //==========================================================================================
        // Stampo Intestazione
        //==========================================================================================

        if (open) writeOutputStream(Dati_Stampa_Scontrino, Cmd_CashDrawerOpen);
        writeOutputStreamHeaderInt(Dati_Stampa_Scontrino, larghezza);
        Dati_Stampa_Scontrino.addAll(Arrays.asList(Cmd_Newline));
        writeOutputStreamSeparatorLine(Dati_Stampa_Scontrino, larghezza);

        printCustomerCentered(Dati_Stampa_Scontrino, scontrino.getCliente());

        scontrino.getProgressivoScontrino();

        String strMonopoli = resource.getString(R.string.scontrino_monopoli);
        writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaMediaGrass);
        strMonopoli = padLeft(" ", larghezza - strMonopoli.length(), ' ') + strMonopoli;

        writeOutputStream(Dati_Stampa_Scontrino, strMonopoli);
        writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaNormale);
        writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);

        if (scontrino.getTavolo() != null) {
            String NomeTavolo = resource.getString(R.string.Tavolo) + ": " + scontrino.getTavolo().getDescrizione();
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaMediaGrass);
            writeOutputStream(Dati_Stampa_Scontrino, CenterTextHelper.center(NomeTavolo, larghezza, this, " ", new StringBuilder(), NomeTavolo));
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaNormale);
            writeOutputStream(Dati_Stampa_Scontrino, padLeft("-", larghezza, '-'));
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
        }
        Date currentTime = new Date();
        // The printed time is the device clock shifted by StaticState.DateMillisDiff.
        currentTime.setTime(currentTime.getTime() - StaticState.DateMillisDiff);
        String StrData = resource.getString(R.string.Data) + ": " + Converti.printableFormatFormat().format(currentTime);
        writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaNormale);
        writeOutputStream(Dati_Stampa_Scontrino, CenterTextHelper.center(StrData, larghezza, this, " ", new StringBuilder(), StrData));
        writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
        writeOutputStream(Dati_Stampa_Scontrino, padLeft("-", larghezza, '-'));
        writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
        for (RigaScontrino riga : scontrino.Righe) {
            if (riga.IsArticoloMonopoli()) {
                String labelUi = "";
                // The quantity prefix appears only above one, e.g. "3 X " before the description.
                if (riga.Qta > 1.0)
                    labelUi += Converti.intero(riga.Qta) + " X ";
                labelUi += riga.Descrizione;
                // This leaves room for the amount on the same line. With larghezza 27, labels
                // longer than 18 characters are cut to their first 17.
                labelUi = labelUi.length() > (this.larghezza - 9) ? labelUi.substring(0, this.larghezza - 10) : labelUi;

                writeOutputStream(Dati_Stampa_Scontrino, labelUi);
                String strImporto = Converti.ArrotondaEccesso(riga.getPrezzo() * riga.Qta);
                RightAlignHelper.writeRightAligned(labelUi, larghezza, this, strImporto, ' ', Dati_Stampa_Scontrino);
                writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
                // The monopoly total converts price times quantity in one step, whereas the other
                // two totals convert the unit price first and then multiply.
                totMon += Converti.doubleToAbsoluteInteger(riga.getPrezzo() * riga.Qta, 2);
            } else {
                // A single non-monopoly row is enough to change the first total's label to the
                // exempt amount and to add the non-exempt amount and the grand total.
                MonoConNoEsenti = true;
                totNoMon += Converti.doubleToAbsoluteInteger(riga.getPrezzo(), 2) * riga.Qta;
            }

            // The grand total covers every row, monopoly or not.
            totGenerale += Converti.doubleToAbsoluteInteger(riga.getPrezzo(), 2) * riga.Qta;


        }
        // The payment discount is taken off only the grand total, never off totMon or totNoMon.
        if (StaticState.Impostazioni.AmountRoundedSW) {
            totGenerale -= Converti.doubleToAbsoluteInteger(scontrino.pagamento.getScontoPagamento(), 2);
        }

        writeOutputStreamSeparatorLine(Dati_Stampa_Scontrino, larghezza);
        String strAmount = Converti.ArrotondaEccesso(Converti.integerToRelativeDouble(totMon, 2));
        String amntLabel = MonoConNoEsenti ? resource.getString(R.string.scontrino_amm_esente).toUpperCase() : resource.getString(R.string.totale_complessivo).toUpperCase();
        writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaMediaGrass);
        writeOutputStream(Dati_Stampa_Scontrino, amntLabel);
        RightAlignHelper.writeRightAligned(amntLabel, larghezza, this, strAmount, ' ', Dati_Stampa_Scontrino);
        writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
        if (MonoConNoEsenti) {
            strAmount = Converti.ArrotondaEccesso(Converti.integerToRelativeDouble(totNoMon, 2));
            amntLabel = resource.getString(R.string.scontrino_amm_no_esente).toUpperCase();
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaNormale);
            writeOutputStream(Dati_Stampa_Scontrino, amntLabel);
            RightAlignHelper.writeRightAligned(amntLabel, larghezza, this, strAmount, ' ', Dati_Stampa_Scontrino);
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
            writeOutputStreamSeparatorLine(Dati_Stampa_Scontrino, larghezza);
            strAmount = Converti.ArrotondaEccesso(Converti.integerToRelativeDouble(totGenerale, 2));
            amntLabel = resource.getString(R.string.totale_complessivo).toUpperCase();
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaMediaGrass);
            writeOutputStream(Dati_Stampa_Scontrino, amntLabel);
            RightAlignHelper.writeRightAligned(amntLabel, larghezza, this, strAmount, ' ', Dati_Stampa_Scontrino);
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
        }
        // Each payment line below is printed only when its amount is greater than zero.
        if (scontrino.pagamento.getContanti() > 0.d) {
            strAmount = Converti.ArrotondaEccesso(scontrino.pagamento.getContanti());
            amntLabel = resource.getString(R.string.pagamento_contante).toUpperCase();
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaNormale);
            writeOutputStream(Dati_Stampa_Scontrino, amntLabel);
            RightAlignHelper.writeRightAligned(amntLabel, larghezza, this, strAmount, ' ', Dati_Stampa_Scontrino);
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
        }
        if (scontrino.pagamento.getResto() > 0.d) {
            strAmount = Converti.ArrotondaEccesso(scontrino.pagamento.getResto());
            amntLabel = resource.getString(R.string.resto_da_ridare).toUpperCase();
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaNormale);
            writeOutputStream(Dati_Stampa_Scontrino, amntLabel);
            RightAlignHelper.writeRightAligned(amntLabel, larghezza, this, strAmount, ' ', Dati_Stampa_Scontrino);
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
        }
        if (scontrino.pagamento.getScontoPagamento() > 0.d) {
            strAmount = Converti.ArrotondaEccesso(scontrino.pagamento.getScontoPagamento());
            amntLabel = resource.getString(R.string.sconto_a_pagare).toUpperCase();
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaNormale);
            writeOutputStream(Dati_Stampa_Scontrino, amntLabel);
            RightAlignHelper.writeRightAligned(amntLabel, larghezza, this, strAmount, ' ', Dati_Stampa_Scontrino);
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
        }
        if (scontrino.pagamento.getCredit_car() > 0.d || scontrino.pagamento.getDebit_cart() > 0.d || scontrino.pagamento.getPagamentoSatispay() > 0.d) {
            // Card and Satispay amounts are added as integers in a long and printed as one
            // electronic payment line.
            long parzEl = Converti.doubleToAbsoluteInteger(scontrino.pagamento.getCredit_car(), 2);
            parzEl += Converti.doubleToAbsoluteInteger(scontrino.pagamento.getDebit_cart(), 2);
            parzEl += Converti.doubleToAbsoluteInteger(scontrino.pagamento.getPagamentoSatispay(), 2);
            strAmount = Converti.ArrotondaEccesso(Converti.longToRelativeDouble(parzEl, 2));
            amntLabel = resource.getString(R.string.pagamento_elettronico).toUpperCase();
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaNormale);
            writeOutputStream(Dati_Stampa_Scontrino, amntLabel);
            RightAlignHelper.writeRightAligned(amntLabel, larghezza, this, strAmount, ' ', Dati_Stampa_Scontrino);
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
        }
        if (scontrino.pagamento.getPagamentoBonifico() > 0.d) {
            strAmount = Converti.ArrotondaEccesso(scontrino.pagamento.getPagamentoBonifico());
            amntLabel = resource.getString(R.string.pagamento_bonifico).toUpperCase();
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaNormale);
            writeOutputStream(Dati_Stampa_Scontrino, amntLabel);
            RightAlignHelper.writeRightAligned(amntLabel, larghezza, this, strAmount, ' ', Dati_Stampa_Scontrino);
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
        }
        // This loop runs exactly once and adds a single blank line.
        for (int i = 0; i < 1; i++) {
            Dati_Stampa_Scontrino.addAll(Arrays.asList(Cmd_Newline));
        }

        if (StaticState.OperatoreCorrente != null) {
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaNormale);

            String OperatorePrntStr = this.resource.getString(R.string.Operatore) + ": ";
            OperatorePrntStr += StaticState.OperatoreCorrente.Nome;
            writeOutputStream(Dati_Stampa_Scontrino, OperatorePrntStr);
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
        }


        writeOutputStream(Dati_Stampa_Scontrino, padLeft(StaticState.Impostazioni.MachineName, larghezza, ' '));

        writeOutputStream(Dati_Stampa_Scontrino, Cmd_PrintAndFeed);
        Dati_Stampa_Scontrino.add(Integer.valueOf(8));

        writeOutputStream(Dati_Stampa_Scontrino, Cmd_PaperCut);
        writeOutputStream(Dati_Stampa_Scontrino, Cmd_AcousticBuzz);
        byte[] array = Converti.IntArrayToPrinterByteArray((Integer[]) Dati_Stampa_Scontrino.toArray(new Integer[Dati_Stampa_Scontrino.size()]), false);

        // The bytes are written and flushed before the record is saved. An IOException here
        // propagates, so nothing is saved.
        commPort.write(array, 0, array.length);
        commPort.flush();

        // The record is built from the same command list and from the cloned, compressed receipt,
        // not from the original.
        return fromErrorCode(saveDgfeRecord(Dati_Stampa_Scontrino, scontrino));
    }
}
