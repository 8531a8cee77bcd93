package com.custom.posa.printers;

import android.annotation.SuppressLint;
import com.custom.posa.Database.DbManager;
import com.custom.posa.NonFiscalConnection.CommPort;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import unnamed.ProgressivoUpdater;
import unnamed.KeyboardHelper;
import unnamed.TextWrapper;

/**
 * Command byte sequences are static, so every instance shares them. larghezza is the character
 * width used for layout.
 */
@SuppressLint("DefaultLocale")
public class StampanteGenerica extends PrinterDriver {

    // Larghezza di stampa in caratteri
    public int larghezza = 27;

    public DatiStampante datiStampante;
    public CommPort commPort;

    // Buffer trasmissione
    public ArrayList buffer = new ArrayList<>();

    // Buffer trasmissione bloccato
    public boolean bloccato = false;

    // Comandi in esadecimale
    public static Integer[] Cmd_Newline;                   // Accapo
    public static Integer[] Cmd_RigaNormale;               // Riga normale
    public static Integer[] Cmd_RigaMediaGrass;            // Riga media grassetto
    public static Integer[] Cmd_CashDrawerOpen;            // Apertura cassetto
    public static Integer[] Cmd_AcousticBuzz;              // Attiva buzzer
    public static Integer[] Cmd_PaperCut;                  // Taglio carta
    public static Integer[] Cmd_PrintAndFeed;              // Stampa e avanza


    /**
     * Prints the summary invoice twice, first the issuer copy and then the customer copy, and
     * sends both in one write. When copybol is set, the next invoice number is taken first. It is
     * only committed after saveDgfeRecord returns 0. The cover check runs before the null check,
     * so an open cover is reported even when there is no document.
     */
    public StampanteListener.RispostaStampante prepFatturaRiepilogativa(boolean ApriCassetto, boolean copybol) throws IOException {
        ArrayList<Integer> outputStream = new ArrayList<>();
        String lineaDoppia = padLeft("-", getPrinterWidth(), '-');
        Scontrino importo = datiStampante.scontrino;

        // Primo controllo: Stato coperchio
        int retVal = readCoverStatus();
        if (retVal != 0) return fromErrorCode(retVal);

        // On 60mm paper larghezza keeps its current value (27 by default). lineaDoppia is always
        // built from getPrinterWidth(), so on 60mm paper the dashed lines can be wider than the
        // text.
        if (!datiStampante.Carta60mm)
            larghezza = getPrinterWidth();

        if (importo == null)
            return StampanteListener.RispostaStampante.DOC_EMPTY;

        if (importo.Righe.size() == 0)
        {
            // Nessuna registrazione
            if(copybol)
            {
                // With no rows and copybol set, a number is still taken and committed even though
                // nothing is printed, and SUCCESS is returned.
                DbManager db = new DbManager();
                importo.setProgressivoScontrino(db.GetNextProgrFattura());
                ProgressivoUpdater.updateProgressivo(importo, new StringBuilder().append(""), db, "ProgrFattura");
            }
            return StampanteListener.RispostaStampante.SUCCESS;
        }
        else
        {
            if(copybol)
            {
                // The number is only reserved here. The committing update happens after printing
                // and saving.
                DbManager db = new DbManager();
                importo.setProgressivoScontrino( db.GetNextProgrFattura());
                db.close();
            }
        }


        // Apri cassetto in modalità "ad arbitrio", passato come parametro.
        if (ApriCassetto)
            writeOutputStream(outputStream, Cmd_CashDrawerOpen);

        for (int i1 = 0; i1 < 2; i1++) {
            writeOutputStreamHeaderInt(outputStream, larghezza, true);

            writeOutputStream(outputStream, Cmd_Newline);

            writeOutputStream(outputStream, Cmd_RigaNormale);
            writeOutputStream(outputStream, resource.getString(R.string.tagFatturaRiepilogativa));
            writeOutputStream(outputStream, Cmd_Newline);
            writeOutputStream(outputStream, lineaDoppia);
            writeOutputStream(outputStream, Cmd_Newline);

            String sezionale = "";
            if (!StaticState.Impostazioni.SezionaleFattura.isEmpty())
                sezionale = "/" + StaticState.Impostazioni.SezionaleFattura;
            String text = resource.getString(R.string.Fattura_riep_num) + " " + String.valueOf(importo.getProgressivoScontrino()) + sezionale;
            // The text is padded with larghezza minus its own length, which puts it at the right
            // margin. For example, at width 27 a 20-character text gets 7 leading spaces.
            text = padLeft(" ", larghezza - text.length(), ' ') + text;
            writeOutputStream(outputStream, Cmd_RigaMediaGrass);
            writeOutputStream(outputStream, text);
            writeOutputStream(outputStream, Cmd_RigaNormale);
            writeOutputStream(outputStream, Cmd_Newline);
            String dataOra;

            // Both branches print the current time minus StaticState.DateMillisDiff. The opening
            // date only decides which formatter is used; its value is never printed.
            if (importo.getDataOraApertura() != null) {
                Date dataAttuale = new Date();
                dataAttuale.setTime(dataAttuale.getTime() - StaticState.DateMillisDiff
                        * (long) 1);
                dataOra = Converti.dateToString(dataAttuale);
            } else {
                Date dataAttuale = new Date();
                long TimeM = dataAttuale.getTime();
                dataOra = KeyboardHelper.formatDateValue(StaticState.DateMillisDiff, (long) 1, TimeM, dataAttuale,
                        dataAttuale);
            }
            dataOra = padLeft(" ", larghezza - dataOra.length(), ' ') + dataOra;
            writeOutputStream(outputStream, dataOra);
            writeOutputStream(outputStream, Cmd_RigaNormale);
            writeOutputStream(outputStream, Cmd_Newline);

            if (importo.getTavolo() != null) {
                String tavoloDesc = resource.getString(R.string.Tavolo) + ": " +
                        importo.getTavolo().getDescrizione();
                writeOutputStream(outputStream, Cmd_RigaMediaGrass);
                StringBuilder builder = new StringBuilder();
                writeOutputStream(outputStream, TextWrapper.wrapText(tavoloDesc, larghezza, this, " ", builder, tavoloDesc));
                writeOutputStream(outputStream, Cmd_RigaNormale);
                writeOutputStream(outputStream, Cmd_Newline);
            }
            writeOutputStream(outputStream, lineaDoppia);
            writeOutputStream(outputStream, Cmd_Newline);

            // The header is 30 + 7 = 37 characters wide and does not depend on larghezza.
            String intestazione = padRight(resource.getString(R.string.Documento),
                    30, ' ') + padLeft(resource.getString(R.string.Importo), 7, ' ');
            writeOutputStream(outputStream, intestazione);
            writeOutputStream(outputStream, Cmd_Newline);

            writeOutputStream(outputStream, lineaDoppia);
            writeOutputStream(outputStream, Cmd_Newline);

            for (int i = 0; i < importo.Righe.size(); i++) {
                RigaScontrino riga = importo.Righe.get(i);
                // Rows flagged extra_misto are not listed, but the per-rate summary still comes
                // only from extra_Castello.
                if (!riga.extra_misto) {
                    String riga1 = buildNonFiscalItemFatturaRiep(riga);
                    writeOutputStream(outputStream, riga1);
                    writeOutputStream(outputStream, Cmd_Newline);
                }
            }
            writeOutputStreamSeparatorLine(outputStream, larghezza);

            // Stampo ora la classificazione per aliquota
            double totaleImponibile = 0;
            double totaleIva = 0;
            double totaleImporto = 0;
            String dettAliquote = "";
            // Each entry is keyed by VAT rate. value[0] is the taxable amount and value[1] is the
            // gross amount. The taxable amount is rounded down and the VAT is the rounded-up
            // remainder. This keeps the two columns adding up to the gross: gross 12.20 with
            // taxable 10.00 gives VAT 2.20.
            for (Map.Entry<Integer, Double[]> entry : importo.extra_Castello.entrySet()) {
                double imponibile = Converti.ArrotondaDifettoDouble(entry.getValue()[0]);
                double iva = Converti.ArrotondaEccessoDouble(entry.getValue()[1] - imponibile);

                double importoParziale = entry.getValue()[1];
                // Rates with a zero or negative gross are left out of both the detail lines and
                // the totals.
                if (importoParziale > 0) {
                    String numAliquota = new DecimalFormat("#").format(entry.getKey());
                    dettAliquote += padLeft(numAliquota, 3, ' ') +
                            padLeft(Converti.ArrotondaEccesso(importoParziale), 15, ' ') +
                            padLeft(Converti.ArrotondaEccesso(imponibile), 13, ' ') +
                            padLeft(Converti.ArrotondaEccesso(iva), 11, ' ') + "\n";

                    totaleImponibile += imponibile;
                    totaleIva += iva;
                    totaleImporto += importoParziale;
                }
            }

            // Totale fattura
            String ivaSumLabel = "";
            ivaSumLabel +=  resource.getString(R.string.importo);
            ivaSumLabel += " ";
            ivaSumLabel += StaticState.Impostazioni.DescrizioneValuta;
            ivaSumLabel += " ";
            String totale = Converti.ArrotondaEccesso(importo.getImporto());
            writeOutputStream(outputStream, Cmd_RigaMediaGrass);
            // The label and the total are separated by enough spaces to end the line at larghezza.
            writeOutputStream(outputStream, ivaSumLabel +
                    padLeft(" ", larghezza - (ivaSumLabel.length() + totale.length()), ' ')
                    + totale);
            writeOutputStream(outputStream, Cmd_RigaNormale);
            writeOutputStream(outputStream, Cmd_Newline);

            // Se necessario, dichiara il presupposto split payment e mostra il totale IVA scorporato risultante nel castelletto dettaglio aliquote
            printSplitPayment(outputStream, importo.getCliente(), totaleIva, totaleImponibile);
            // This runs on each copy with the same totals, so the stored value is identical on
            // both passes.
            if (importo.getCliente() != null && importo.getCliente().isSplitPayment())
            {
                // Memorizza l'IVA scorporata da salvare a DB
                datiStampante.scontrino.vatSplitPayment = Converti.doubleToAbsoluteInteger(totaleIva, 2);
            }

            if (StaticState.OperatoreCorrente != null) {
                String operatoreScontrino = StaticState.OperatoreCorrente.Nome;
                // A non-empty clerk name from payment_info replaces the operator name. No operator
                // line is printed when there is no current operator.
                if (datiStampante.payment_info !=null && !datiStampante.payment_info.clerkName.equals("")) operatoreScontrino = datiStampante.payment_info.clerkName;

                writeOutputStream(outputStream, resource.getString(R.string.Operatore) + ": " +
                        operatoreScontrino);
                writeOutputStream(outputStream, Cmd_Newline);
            }

            writeOutputStreamSeparatorLine(outputStream, larghezza);
            //15 caratteri
            String label1 = (resource.getString(R.string.Corrispettivo).length() < 15) ?
                    resource.getString(R.string.Corrispettivo) :
                    resource.getString(R.string.Corrispettivo).substring(0, 15);
            label1 = padLeft(label1, 15, ' ');

            //13 caratteri
            String label2 = (resource.getString(R.string.Imponibile).length() < 13) ?
                    resource.getString(R.string.Imponibile) :
                    resource.getString(R.string.Imponibile).substring(0, 13);
            label2 = padLeft(label2, 13, ' ');

            //11 caratteri
            String label3 = (resource.getString(R.string.Iva).length() < 11) ?
                    resource.getString(R.string.Iva) :
                    resource.getString(R.string.Iva).substring(0, 11);
            label3 = padLeft(label3, 11, ' ');

            // The column widths 3 + 15 + 13 + 11 add up to the 42 characters noted below. The
            // detail rows, the dash row and the totals row use the same widths and must stay
            // aligned with this header.
            String castelletto = padLeft("%", 3, ' ') + label1 + label2 + label3;
            //Totale generale 42 caratteri
            writeOutputStream(outputStream, castelletto);
            writeOutputStream(outputStream, Cmd_Newline);

            writeOutputStream(outputStream, lineaDoppia);
            writeOutputStream(outputStream, Cmd_Newline);

            // If no rate had a positive gross, dettAliquote is empty. The split then returns one
            // empty string, so one blank line is printed.
            String[] righeDettaglio = dettAliquote.split("\n");
            for (int j = 0; j < righeDettaglio.length; j++) {
                writeOutputStream(outputStream, righeDettaglio[j]);
                writeOutputStream(outputStream, Cmd_Newline);
            }
            writeOutputStream(outputStream, padLeft("", 3, ' ') +
                    padLeft("----------", 15, ' ') + padLeft("----------", 13, ' ') +
                    padLeft("-------", 11, ' '));
            writeOutputStream(outputStream, Cmd_Newline);
            // The "-" stands in the rate column of the totals row.
            writeOutputStream(outputStream, padLeft("-", 3, ' ') +
                    padLeft(Converti.ArrotondaEccesso(totaleImporto), 15, ' ') +
                    padLeft(Converti.ArrotondaEccesso(totaleImponibile), 13, ' ') +
                    padLeft(Converti.ArrotondaEccesso(totaleIva), 11, ' '));
            writeOutputStream(outputStream, Cmd_Newline);
            writeOutputStream(outputStream, lineaDoppia);
            writeOutputStream(outputStream, Cmd_Newline);

            String centrato = "";
            // Anagrafica cliente
            printCustomerCentered(outputStream, importo.getCliente());
            // Coordinate bancarie
            printBankDetails(outputStream);

            // Padding on the left puts the machine name at the right margin, and the copy label
            // follows it on the same line.
            centrato = padLeft(StaticState.Impostazioni.MachineName, larghezza, ' ');
            writeOutputStream(outputStream, centrato);
            // Pass 0 prints the issuer copy and pass 1 the customer copy.
            if(i1 == 0)
                writeOutputStream(outputStream, resource.getString(R.string.Copia_Emittente));
            else writeOutputStream(outputStream, resource.getString(R.string.Copia_Cliente));
            writeOutputStream(outputStream, Cmd_RigaNormale);
            writeOutputStream(outputStream, Cmd_Newline);


            // Finale stampa
            writeOutputStream(outputStream, Cmd_PrintAndFeed);
            // This raw byte is appended straight after Cmd_PrintAndFeed and must stay right behind
            // it in the stream.
            outputStream.add(8);

            // Each copy ends with its own cut and buzz, so the two copies come out as separate
            // pieces of paper.
            writeOutputStream(outputStream, Cmd_PaperCut);
            writeOutputStream(outputStream, Cmd_AcousticBuzz);
        }

        // Both copies (or the single preview) go out in one write, and the flush comes after it.
        // saveDgfeRecord then receives the same complete stream, so the record holds everything
        // that was sent to the printer.
        final byte[] bRaster = Converti.IntArrayToPrinterByteArray(outputStream.toArray(new Integer[outputStream.size()]), Boolean.FALSE);
        commPort.write(bRaster, 0, bRaster.length);
        commPort.flush();

        //Salvataggio e gestione progressivo
        int printError=saveDgfeRecord( outputStream, importo);
        // The invoice number advances only when the record was saved without error and copybol is
        // set. A failed save leaves the number unchanged, so it can be reused.
        if(printError==0 && copybol)
        {
            DbManager db = new DbManager();
            ProgressivoUpdater.updateProgressivo(importo, new StringBuilder().append(""), db, "ProgrFattura");
        }

        return fromErrorCode(printError);
    }




    /**
     * Stampa l'anteprima della fattura riepilogativa.
     */
    public StampanteListener.RispostaStampante prepFatturaRiepilogativaPreview() throws IOException {
        ArrayList<Integer> outputStream = new ArrayList<>();
        String lineaDoppia = padLeft("-", getPrinterWidth(), '-');
        Scontrino importo = datiStampante.scontrino;

        // Primo controllo: Stato coperchio
        int retVal = readCoverStatus();
        if (retVal != 0) return fromErrorCode(retVal);

        if (!datiStampante.Carta60mm)
            larghezza = getPrinterWidth();

        if (importo == null)
            return StampanteListener.RispostaStampante.DOC_EMPTY;

        // Unlike the real print, an empty document here never touches the invoice number.
        if (importo.Righe.size() == 0)
        {
            // Nessuna registrazione
            return StampanteListener.RispostaStampante.SUCCESS;
        }

        {
            writeOutputStream(outputStream, Cmd_Newline);
            writeOutputStream(outputStream, Cmd_Newline);

            writeOutputStream(outputStream, Cmd_RigaNormale);
            writeOutputStream(outputStream, lineaDoppia);
            writeOutputStream(outputStream, Cmd_Newline);

            String text = resource.getString(R.string.Preview_Fattura_num) + " " + String.valueOf(importo.getProgressivoScontrino());
            text = padLeft(" ", larghezza - text.length(), ' ') + text;
            writeOutputStream(outputStream, Cmd_RigaMediaGrass);
            writeOutputStream(outputStream, text);
            writeOutputStream(outputStream, Cmd_RigaNormale);
            writeOutputStream(outputStream, Cmd_Newline);
            String dataOra;

            if (importo.getDataOraApertura() != null) {
                Date dataAttuale = new Date();
                dataAttuale.setTime(dataAttuale.getTime() - StaticState.DateMillisDiff
                        * (long) 1);
                dataOra = Converti.dateToString(dataAttuale);
            } else {
                Date dataAttuale = new Date();
                long TimeM = dataAttuale.getTime();
                dataOra = KeyboardHelper.formatDateValue(StaticState.DateMillisDiff, (long) 1, TimeM, dataAttuale,
                        dataAttuale);
            }
            dataOra = padLeft(" ", larghezza - dataOra.length(), ' ') + dataOra;
            writeOutputStream(outputStream, dataOra);
            writeOutputStream(outputStream, Cmd_RigaNormale);
            writeOutputStream(outputStream, Cmd_Newline);

            if (importo.getTavolo() != null) {
                String tavoloDesc = resource.getString(R.string.Tavolo) + ": " +
                        importo.getTavolo().getDescrizione();
                writeOutputStream(outputStream, Cmd_RigaMediaGrass);
                StringBuilder builder = new StringBuilder();
                writeOutputStream(outputStream, TextWrapper.wrapText(tavoloDesc, larghezza, this, " ", builder, tavoloDesc));
                writeOutputStream(outputStream, Cmd_RigaNormale);
                writeOutputStream(outputStream, Cmd_Newline);
            }
            writeOutputStream(outputStream, lineaDoppia);
            writeOutputStream(outputStream, Cmd_Newline);

            // The column widths 13 + 4 + 16 + 1 + 7 give a 41-character header.
            String intestazione = 	padRight(resource.getString(R.string.Documento),13, ' ')
                                            + padRight(resource.getString(R.string.Numero), 4, ' ')
                                            + padRight(resource.getString(R.string.Data), 16, ' ')+ " "
                                                + padLeft(resource.getString(R.string.Importo), 7, ' ');
            writeOutputStream(outputStream, intestazione);
            writeOutputStream(outputStream, Cmd_Newline);

            writeOutputStream(outputStream, lineaDoppia);
            writeOutputStream(outputStream, Cmd_Newline);

            for (int i = 0; i < importo.Righe.size(); i++) {
                RigaScontrino riga = importo.Righe.get(i);
                if (!riga.extra_misto) {
                    String riga1 = buildNonFiscalItemFatturaRiep(riga);
                    writeOutputStream(outputStream, riga1);
                    writeOutputStream(outputStream, Cmd_Newline);
                }
            }
            writeOutputStreamSeparatorLine(outputStream, larghezza);

            // Stampo ora la classificazione per aliquota
            double totaleImponibile = 0;
            double totaleIva = 0;
            double totaleImporto = 0;
            String dettAliquote = "";
            for (Map.Entry<Integer, Double[]> entry : importo.extra_Castello.entrySet()) {
                double imponibile = Converti.ArrotondaDifettoDouble(entry.getValue()[0]);
                double iva = Converti.ArrotondaEccessoDouble(entry.getValue()[1] - imponibile);

                double importoParziale = entry.getValue()[1];
                if (importoParziale > 0) {
                    String numAliquota = new DecimalFormat("#").format(entry.getKey());
                    dettAliquote += padLeft(numAliquota, 3, ' ') +
                            padLeft(Converti.ArrotondaEccesso(importoParziale), 15, ' ') +
                            padLeft(Converti.ArrotondaEccesso(imponibile), 13, ' ') +
                            padLeft(Converti.ArrotondaEccesso(iva), 11, ' ') + "\n";

                    totaleImponibile += imponibile;
                    totaleIva += iva;
                    totaleImporto += importoParziale;
                }
            }

            // Totale fattura
            String ivaSumLabel = "";
            ivaSumLabel +=  resource.getString(R.string.importo);
            ivaSumLabel += " ";
            ivaSumLabel += StaticState.Impostazioni.DescrizioneValuta;
            ivaSumLabel += " ";
            String totale = Converti.ArrotondaEccesso(importo.getImporto());
            writeOutputStream(outputStream, Cmd_RigaMediaGrass);
            writeOutputStream(outputStream, ivaSumLabel +
                    padLeft(" ", larghezza - (ivaSumLabel.length() + totale.length()), ' ')
                    + totale);
            writeOutputStream(outputStream, Cmd_RigaNormale);
            writeOutputStream(outputStream, Cmd_Newline);

            // Se necessario, dichiara il presupposto split payment e mostra il totale IVA scorporato risultante nel castelletto dettaglio aliquote
            printSplitPayment(outputStream, importo.getCliente(), totaleIva, totaleImponibile);
            if (importo.getCliente() != null && importo.getCliente().isSplitPayment())
            {
                // Memorizza l'IVA scorporata da salvare a DB
                datiStampante.scontrino.vatSplitPayment = Converti.doubleToAbsoluteInteger(totaleIva, 2);
            }

            if (StaticState.OperatoreCorrente != null) {
                String operatoreScontrino = StaticState.OperatoreCorrente.Nome;
                if (datiStampante.payment_info !=null && !datiStampante.payment_info.clerkName.equals("")) operatoreScontrino = datiStampante.payment_info.clerkName;

                writeOutputStream(outputStream, resource.getString(R.string.Operatore) + ": " +
                        operatoreScontrino);
                writeOutputStream(outputStream, Cmd_Newline);
            }

            writeOutputStreamSeparatorLine(outputStream, larghezza);
            //15 caratteri
            String label1 = (resource.getString(R.string.Corrispettivo).length() < 15) ?
                    resource.getString(R.string.Corrispettivo) :
                    resource.getString(R.string.Corrispettivo).substring(0, 15);
            label1 = padLeft(label1, 15, ' ');

            //13 caratteri
            String label2 = (resource.getString(R.string.Imponibile).length() < 13) ?
                    resource.getString(R.string.Imponibile) :
                    resource.getString(R.string.Imponibile).substring(0, 13);
            label2 = padLeft(label2, 13, ' ');

            //11 caratteri
            String label3 = (resource.getString(R.string.Iva).length() < 11) ?
                    resource.getString(R.string.Iva) :
                    resource.getString(R.string.Iva).substring(0, 11);
            label3 = padLeft(label3, 11, ' ');

            String castelletto = padLeft("%", 3, ' ') + label1 + label2 + label3;
            //Totale generale 42 caratteri
            writeOutputStream(outputStream, castelletto);
            writeOutputStream(outputStream, Cmd_Newline);

            writeOutputStream(outputStream, lineaDoppia);
            writeOutputStream(outputStream, Cmd_Newline);

            String[] righeDettaglio = dettAliquote.split("\n");
            for (int j = 0; j < righeDettaglio.length; j++) {
                writeOutputStream(outputStream, righeDettaglio[j]);
                writeOutputStream(outputStream, Cmd_Newline);
            }
            writeOutputStream(outputStream, padLeft("", 3, ' ') +
                    padLeft("----------", 15, ' ') + padLeft("----------", 13, ' ') +
                    padLeft("-------", 11, ' '));
            writeOutputStream(outputStream, Cmd_Newline);
            writeOutputStream(outputStream, padLeft("-", 3, ' ') +
                    padLeft(Converti.ArrotondaEccesso(totaleImporto), 15, ' ') +
                    padLeft(Converti.ArrotondaEccesso(totaleImponibile), 13, ' ') +
                    padLeft(Converti.ArrotondaEccesso(totaleIva), 11, ' '));
            writeOutputStream(outputStream, Cmd_Newline);
            writeOutputStream(outputStream, lineaDoppia);
            writeOutputStream(outputStream, Cmd_Newline);

            String centrato = "";
            // Anagrafica cliente
            printCustomerCentered(outputStream, importo.getCliente());
            // Coordinate bancarie
            printBankDetails(outputStream);

            centrato = padLeft(StaticState.Impostazioni.MachineName, larghezza, ' ');
            writeOutputStream(outputStream, centrato);
            writeOutputStream(outputStream, Cmd_RigaNormale);
            writeOutputStream(outputStream, Cmd_Newline);


            // Finale stampa
            writeOutputStream(outputStream, Cmd_PrintAndFeed);
            outputStream.add(8);

            writeOutputStream(outputStream, Cmd_PaperCut);
            writeOutputStream(outputStream, Cmd_AcousticBuzz);
        }

        final byte[] bRaster = Converti.IntArrayToPrinterByteArray(outputStream.toArray(new Integer[outputStream.size()]), Boolean.FALSE);
        commPort.write(bRaster, 0, bRaster.length);
        commPort.flush();

        //Salvataggio e gestione progressivo
        int printError=saveDgfeRecord( outputStream, importo);

        return fromErrorCode(printError);
    }
}
