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
import java.util.HashMap;

import unnamed.ProgressivoUpdater;
import unnamed.ResourceLabelBuilder;
import unnamed.TextWrapper;

/**
 * Builds invoice printouts as an Integer command list, converts the list to bytes and writes them
 * to commPort.
 */
@SuppressLint("DefaultLocale")
public class StampanteGenerica extends PrinterDriver {

    /**
     * Static, so every instance sends the same command sequences.
     */
    public static Integer[] Cmd_PrintAndFeed;
    public static Integer[] Cmd_PaperCut;
    public static Integer[] Cmd_Newline;
    
    public static Integer[] Cmd_RigaNormale;
    public static Integer[] Cmd_RigaMediaGrass;
    public static Integer[] Cmd_AcousticBuzz;
    public static Integer[] Cmd_CashDrawerOpen;

    public CommPort commPort;
    public DatiStampante datiStampante;
    /**
     * Column count for right-aligned lines. The prep methods overwrite it with getPrinterWidth()
     * whenever Carta60mm is false and never reset it, so the new value carries over to later 60 mm
     * jobs.
     */
    public int larghezza = 27;
    public ArrayList buffer = new ArrayList<>();
    public boolean busy = false;

    @SuppressLint("DefaultLocale")
    @Override
    public StampanteListener.RispostaStampante prepFatturaBp(boolean stampaIntestazione, boolean provenienzaAndroid) throws IOException {

        HashMap<String, AricoloFastBt> ListinoAutostampa = new HashMap<String, AricoloFastBt>();

        String strLineaTratteggio = padLeft("-", getPrinterWidth(), '-');

        Scontrino currentScontrino = this.datiStampante.scontrino;

        if (currentScontrino == null)
            return StampanteListener.RispostaStampante.DOC_EMPTY;

        // An empty document prints nothing. When called from Android it still takes and persists
        // an invoice number, and SUCCESS is returned either way.
        if (currentScontrino.Righe.size() == 0) {
		    /*
		     * forzo l'aumento progressivo anche quando non stampo
		     */
            if (provenienzaAndroid) {
                DbManager dbManager = new DbManager();
                int progrFattura = dbManager.GetNextProgrFattura();
                currentScontrino.setProgressivoScontrino(progrFattura);
                ProgressivoUpdater.update(currentScontrino, new StringBuilder(), dbManager, "ProgrFattura");
            }
            return StampanteListener.RispostaStampante.SUCCESS;
        } else {
            // The next invoice number is fetched before printing so both copies carry it. Here it
            // is only set on the receipt; ProgressivoUpdater runs after a successful save.
            if (provenienzaAndroid) {
                DbManager dbManager = new DbManager();
                int progrFattura = dbManager.GetNextProgrFattura();
                currentScontrino.setProgressivoScontrino(progrFattura);
                dbManager.close();
            }
        }

        // <editor-fold defaultstate="collapsed" desc="  COVER CHECK  ">
        int coverResult = readCoverStatus();

        // A non-zero cover status stops the job before anything is sent. On this path the number
        // already set on the receipt is never passed to ProgressivoUpdater.
        if (coverResult != 0)
            return fromErrorCode(coverResult);
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="  INTESTAZIONE  ">

        if (!this.datiStampante.Carta60mm)
            this.larghezza = getPrinterWidth();

        ArrayList<Integer> comandi = new ArrayList<Integer>();

        // The drawer-open command sits outside the copy loop, so it goes out once per job, ahead
        // of the first copy.
        if (stampaIntestazione) {
            writeOutputStream(comandi, Cmd_CashDrawerOpen);
        }

        // il documento viene stampato due volte
        for (int x = 0; x < 2; x++) {

            // Each pass appends a full copy, ending in feed, cut and buzz, to the same comandi
            // list. Both copies reach the port in one write after the loop.
            writeOutputStreamHeaderInt(comandi, this.larghezza, true);

            writeOutputStream(comandi, Cmd_Newline);
            writeOutputStream(comandi, Cmd_RigaNormale);
            writeOutputStream(comandi, strLineaTratteggio);
            writeOutputStream(comandi, Cmd_Newline);

            // The sezionale is appended after a slash only when set. Progressivo 12 with sezionale
            // "B" gives "<label> 12/B"; without one it gives "<label> 12".
            String strSezionale =
                    StaticState.Impostazioni.SezionaleFattura.isEmpty() ?
                            "" : "/" + StaticState.Impostazioni.SezionaleFattura;

            final String strFattura = resource.getString(R.string.Fattura_bp_num) + " " + String.valueOf(currentScontrino.getProgressivoScontrino()) + strSezionale;

            writeOutputStream(comandi, Cmd_RigaMediaGrass);

            // Right-aligns the number within larghezza; the padding is larghezza minus the text
            // length.
            String strTmp = padLeft(" ", larghezza - strFattura.length(), ' ');
            strTmp = strTmp + strFattura;

            writeOutputStream(comandi, strTmp);
            writeOutputStream(comandi, Cmd_RigaNormale);
            writeOutputStream(comandi, Cmd_Newline);

            String dataOraBianchetto;

            // Both branches print the current clock shifted back by StaticState.DateMillisDiff;
            // the receipt's opening time itself is not printed.
            if (currentScontrino.getDataOraApertura() != null) {
                Date some_date = new Date();
                some_date.setTime(some_date.getTime() - StaticState.DateMillisDiff);
                dataOraBianchetto = com.custom.posa.utils.Converti.dateToString(some_date);
            } else {
                Date date = new Date();
                dataOraBianchetto = Converti.dateToString(new Date(date.getTime() - StaticState.DateMillisDiff));
            }

            String strTmp2 = padLeft(" ", larghezza - dataOraBianchetto.length(), ' ');
            strTmp2 = strTmp2 + dataOraBianchetto;

            writeOutputStream(comandi, strTmp2);
            writeOutputStream(comandi, Cmd_RigaNormale);
            writeOutputStream(comandi, Cmd_Newline);

            // </editor-fold>

            // <editor-fold defaultstate="collapsed" desc=" TAVOLO ">
            if (currentScontrino.getTavolo() != null) {
                String strTavolo = resource.getString(R.string.Tavolo) + ": " + currentScontrino.getTavolo().getDescrizione();
                writeOutputStream(comandi, Cmd_RigaMediaGrass);
                writeOutputStream(comandi, TextWrapper.padToWidth(strTavolo, larghezza, this, " ", new StringBuilder(), strTavolo));
                writeOutputStream(comandi, Cmd_RigaNormale);
                writeOutputStream(comandi, Cmd_Newline);
            }
            // </editor-fold>

            writeOutputStream(comandi, strLineaTratteggio);
            writeOutputStream(comandi, Cmd_Newline);
            // The column header uses fixed widths of 6 + 25 + 7 + 1, independent of larghezza.
            writeOutputStream(comandi, padRight(resource.getString(R.string.Quantita), 6, ' ') + padRight(resource.getString(R.string.Descrizione_fatt), 25, ' ')
                    + padLeft(resource.getString(R.string.Prezzo_fatt), 7, ' ') + " " + resource.getString(R.string.Iva_fatt));

            writeOutputStream(comandi, Cmd_Newline);
            writeOutputStream(comandi, strLineaTratteggio);
            writeOutputStream(comandi, Cmd_Newline);

            // <editor-fold defaultstate="collapsed" desc=" Ciclo righe scontrino ">
            double totaleDaScontare = 0;

            // Separators, Monopoli articles and rows without a description are skipped entirely
            // and never count toward totaleDaScontare.
            for (int item = 0; item < currentScontrino.Righe.size(); item++) {
                final RigaScontrino currentRiga = currentScontrino.Righe.get(item);

                if (currentRiga.IsSeparatore())
                    continue;

                if (currentRiga.IsArticoloMonopoli())
                    continue;

                if (currentRiga.Descrizione == null)
                    continue;

                // A subtotal-discount row first prints the running sum of all earlier printed
                // rows, then the discount row itself. The sum is never reset, and the discount row
                // is not added to it.
                if (currentRiga.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleSconto) {

                    writeOutputStream(comandi, Cmd_RigaMediaGrass);

                    // Four spaces, the label and the padded amount make a 38-column line. With a
                    // 9-letter label, the amount is right-aligned in 25 columns.
                    writeOutputStream(comandi, "    " + resource.getString(R.string.sub_totale_1).toUpperCase() +
                            padLeft(Converti.ArrotondaEccesso(totaleDaScontare),
                                    (34 - resource.getString(R.string.sub_totale_1).toUpperCase().length()), ' '));

                    writeOutputStream(comandi, Cmd_RigaNormale);
                    writeOutputStream(comandi, Cmd_Newline);

                    comandi.addAll(buildNonFiscalItemFattura(currentRiga));

                    writeOutputStream(comandi, Cmd_Newline);
                    continue;
                }

                // Rows whose discounted price is zero print unless NoStampaSeZero is set. Rows
                // with a negative discounted price are neither printed nor summed.
                if ((currentRiga.getPrezzoScontato() == 0 && !StaticState.Impostazioni.NoStampaSeZero) ||
                        currentRiga.getPrezzoScontato() > 0) {

                    comandi.addAll(buildNonFiscalItemFattura(currentRiga));

                    writeOutputStream(comandi, Cmd_Newline);
                    // The running sum uses getPrezzo() times Qta, not the discounted price tested
                    // above.
                    totaleDaScontare += currentRiga.getPrezzo() * currentRiga.Qta;
                }

            }
            // </editor-fold>

            writeOutputStreamSeparatorLine(comandi, larghezza);

            // Riga importo (totale)
            String strImporto = resource.getString(R.string.importo) + " " + StaticState.Impostazioni.DescrizioneValuta + " ";
            DecimalFormat df = new DecimalFormat("#.##");
            String strTotale = Converti.ArrotondaDifetto(currentScontrino.getImporto());
            writeOutputStream(comandi, Cmd_RigaMediaGrass);
            // The label sits on the left and the total flush right within larghezza. With
            // larghezza 27, a 12-character label and "10.00" get 10 spaces between them.
            strTmp = padLeft(" ", larghezza - strImporto.length() - strTotale.length(), ' ');
            strTmp = strImporto + strTmp;
            strTmp = strTmp + strTotale;

            writeOutputStream(comandi, strTmp);
            writeOutputStream(comandi, Cmd_RigaNormale);
            writeOutputStream(comandi, Cmd_Newline);

            if (StaticState.OperatoreCorrente != null) {
                // <editor-fold defaultstate="collapsed" desc=" Operatore ">
                // Stampo l'operatore che ha registrato il conto
                String caOperator = StaticState.OperatoreCorrente.Nome;

                // A non-empty clerkName in payment_info replaces the current operator's name.
                // clerkName must be non-null whenever payment_info is set.
                if (this.datiStampante.payment_info != null)
                    if (!this.datiStampante.payment_info.clerkName.equals(""))
                        caOperator = this.datiStampante.payment_info.clerkName;

                writeOutputStream(comandi, ResourceLabelBuilder.appendResource(resource, R.string.Operatore, new StringBuilder(),
                        ": ", caOperator));
                writeOutputStream(comandi, Cmd_Newline);
                // </editor-fold>
            }

            writeOutputStreamSeparatorLine(comandi, larghezza);

            if (currentScontrino.getCliente() != null) {
                if (currentScontrino.getCliente().Sconto != 0) {
                    currentScontrino.getImporto();
                    currentScontrino.getImporto();
                    final double sconto = currentScontrino.getCliente().Sconto;
                    currentScontrino.getImporto();
                    final double scontoCliente = currentScontrino.getCliente().Sconto;
                } else {
                    currentScontrino.getImporto();
                }
            }

            printBankDetails(comandi);

            // Scorporo IVA
            int IvaTmp = StaticState.Impostazioni.IvaTicket;
            // VAT is taken out of the gross amount. IvaTicket 22 gives imposta 1.22, so an importo
            // of 12.20 splits into imponibile 10.00 and importoIva 2.20. Taking the VAT as the
            // difference keeps the two parts summing to the importo.
            final double imposta = com.custom.posa.utils.Converti.arrotonda((100d + IvaTmp) / 100d);
            final double imponibile = com.custom.posa.utils.Converti.arrotonda(currentScontrino.getImporto() / imposta);
            final double importoIva = com.custom.posa.utils.Converti.arrotonda(currentScontrino.getImporto() - imponibile);

            // The format string receives imposta times 100 (122.0 for a 22% rate), not the rate
            // itself. The amount is right-aligned to getPrinterWidth(), not larghezza.
            writeOutputStream(comandi, String.format(resource.getString(R.string.scorporoIVA), imposta * 100d) +
                    padLeft(Converti.ArrotondaEccesso(importoIva),
                            (getPrinterWidth() - String.format(resource.getString(R.string.scorporoIVA), imposta * 100).length()), ' '));
            writeOutputStream(comandi, Cmd_Newline);


            strTmp = resource.getString(R.string.Imponibile) + padLeft(Converti.ArrotondaEccesso(imponibile),
                    (getPrinterWidth() - resource.getString(R.string.Imponibile).length()), ' ');

            writeOutputStream(comandi, strTmp);
            writeOutputStream(comandi, Cmd_Newline);

            // The 4 reserves room for the space, two rate digits and the percent sign, so a 22%
            // line fills the width exactly.
            strTmp = resource.getString(R.string.Iva) + " " + String.valueOf((int) IvaTmp) + "%" + padLeft(Converti.ArrotondaEccesso(importoIva),
                    (getPrinterWidth() - (resource.getString(R.string.Iva).length() + 4)), ' ');

            writeOutputStream(comandi, strTmp);
            writeOutputStream(comandi, Cmd_Newline);

            strTmp = resource.getString(R.string.Totale) + " " + StaticState.Impostazioni.DescrizioneValuta +
                    padLeft(Converti.ArrotondaDifetto(imponibile + importoIva).trim(),
                            (getPrinterWidth() - resource.getString(R.string.Totale).length() - (" " + StaticState.Impostazioni.DescrizioneValuta).length()), ' ');

            writeOutputStream(comandi, strTmp);
            writeOutputStream(comandi, Cmd_Newline);

            writeOutputStream(comandi, strLineaTratteggio);
            writeOutputStream(comandi, Cmd_Newline);

            printCustomerCentered(comandi, currentScontrino.getCliente());

            strTmp = padLeft(StaticState.Impostazioni.MachineName, larghezza, ' ');

            writeOutputStream(comandi, strTmp);

            // Alimenta carta
            writeOutputStream(comandi, Cmd_PrintAndFeed);
            comandi.add(8);

            // taglia
            writeOutputStream(comandi, Cmd_PaperCut);

            // cicalino
            writeOutputStream(comandi, Cmd_AcousticBuzz);

        }

        // Converti comandi in byte[] da inviare alla stampante
        final byte[] bytesToSend = com.custom.posa.utils.Converti.IntArrayToPrinterByteArray(comandi.toArray(new Integer[comandi.size()]), false);

        // Both copies, plus the drawer command if any, go out in a single write followed by flush.
        commPort.write(bytesToSend, 0, bytesToSend.length);
        commPort.flush();

        // The invoice number is written back through ProgressivoUpdater only when saveDgfeRecord
        // returns 0. If the save fails, the bytes have already gone to the printer but the counter
        // is not updated. If the write throws IOException, neither the save nor the update runs.
        int result = saveDgfeRecord(comandi, currentScontrino);
        if (result == 0) {
            if (provenienzaAndroid) {
                // Forzo l'aggioramento del progressivo
                DbManager dbManager = new DbManager();
                ProgressivoUpdater.update(currentScontrino, new StringBuilder(), dbManager, "ProgrFattura");
            }
        }
        return fromErrorCode(result);
    }


    /**
     * Preview prints one copy with the current progressivo, no sezionale and no drawer opening,
     * and never changes the invoice counter. It still cuts, buzzes and saves a DGFE record.
     */
    public StampanteListener.RispostaStampante prepFatturaBpPreview() throws IOException {

        HashMap<String, AricoloFastBt> ListinoAutostampa = new HashMap<String, AricoloFastBt>();

        String strLineaTratteggio = padLeft("-", getPrinterWidth(), '-');

        Scontrino currentScontrino = this.datiStampante.scontrino;

        if (currentScontrino == null)
            return StampanteListener.RispostaStampante.DOC_EMPTY;

        // An empty document returns SUCCESS with nothing printed.
        if (currentScontrino.Righe.size() == 0)
            return StampanteListener.RispostaStampante.SUCCESS;

        // <editor-fold defaultstate="collapsed" desc="  COVER CHECK  ">
        int coverResult = readCoverStatus();

        if (coverResult != 0)
            return fromErrorCode(coverResult);
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="  INTESTAZIONE  ">

        if (!this.datiStampante.Carta60mm)
            this.larghezza = getPrinterWidth();

        ArrayList<Integer> comandi = new ArrayList<Integer>();

        // Two blank lines take the place of the header that prepFatturaBp prints.
        writeOutputStream(comandi, Cmd_Newline);
        writeOutputStream(comandi, Cmd_Newline);

        writeOutputStream(comandi, Cmd_RigaNormale);
        writeOutputStream(comandi, strLineaTratteggio);
        writeOutputStream(comandi, Cmd_Newline);

        final String strFattura = resource.getString(R.string.Preview_Fattura_num) + " " + String.valueOf(currentScontrino.getProgressivoScontrino());

        writeOutputStream(comandi, Cmd_RigaMediaGrass);
        String strTmp = padLeft(" ", larghezza - strFattura.length(), ' ');
        strTmp = strTmp + strFattura;

        writeOutputStream(comandi, strTmp);
        writeOutputStream(comandi, Cmd_RigaNormale);
        writeOutputStream(comandi, Cmd_Newline);

        String dataOraBianchetto;

        if (currentScontrino.getDataOraApertura() != null) {
            Date some_date = new Date();
            some_date.setTime(some_date.getTime() - StaticState.DateMillisDiff);
            dataOraBianchetto = com.custom.posa.utils.Converti.dateToString(some_date);
        } else {
            Date date = new Date();
            dataOraBianchetto = Converti.dateToString(new Date(date.getTime() - StaticState.DateMillisDiff));
        }

        String strTmp2 = padLeft(" ", larghezza - dataOraBianchetto.length(), ' ');
        strTmp2 = strTmp2 + dataOraBianchetto;

        writeOutputStream(comandi, strTmp2);
        writeOutputStream(comandi, Cmd_RigaNormale);
        writeOutputStream(comandi, Cmd_Newline);

        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc=" TAVOLO ">
        if (currentScontrino.getTavolo() != null) {
            String strTavolo = resource.getString(R.string.Tavolo) + ": " + currentScontrino.getTavolo().getDescrizione();
            writeOutputStream(comandi, Cmd_RigaMediaGrass);
            writeOutputStream(comandi, TextWrapper.padToWidth(strTavolo, larghezza, this, " ", new StringBuilder(), strTavolo));
            writeOutputStream(comandi, Cmd_RigaNormale);
            writeOutputStream(comandi, Cmd_Newline);
        }
        // </editor-fold>

        writeOutputStream(comandi, strLineaTratteggio);
        writeOutputStream(comandi, Cmd_Newline);
        writeOutputStream(comandi, padRight(resource.getString(R.string.Quantita), 6, ' ') + padRight(resource.getString(R.string.Descrizione_fatt), 25, ' ')
                + padLeft(resource.getString(R.string.Prezzo_fatt), 7, ' ') + " " + resource.getString(R.string.Iva_fatt));

        writeOutputStream(comandi, Cmd_Newline);
        writeOutputStream(comandi, strLineaTratteggio);
        writeOutputStream(comandi, Cmd_Newline);

        // <editor-fold defaultstate="collapsed" desc=" Ciclo righe scontrino ">
        double totaleDaScontare = 0;

        for (int item = 0; item < currentScontrino.Righe.size(); item++) {
            final RigaScontrino currentRiga = currentScontrino.Righe.get(item);

            if (currentRiga.IsSeparatore())
                continue;

            if (currentRiga.IsArticoloMonopoli())
                continue;

            if (currentRiga.Descrizione == null)
                continue;

            if (currentRiga.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleSconto) {

                writeOutputStream(comandi, Cmd_RigaMediaGrass);

                writeOutputStream(comandi, "    " + resource.getString(R.string.sub_totale_1).toUpperCase() +
                        padLeft(Converti.ArrotondaEccesso(totaleDaScontare),
                                (34 - resource.getString(R.string.sub_totale_1).toUpperCase().length()), ' '));

                writeOutputStream(comandi, Cmd_RigaNormale);
                writeOutputStream(comandi, Cmd_Newline);

                comandi.addAll(buildNonFiscalItemFattura(currentRiga));

                writeOutputStream(comandi, Cmd_Newline);
                continue;
            }

            if ((currentRiga.getPrezzoScontato() == 0 && !StaticState.Impostazioni.NoStampaSeZero) ||
                    currentRiga.getPrezzoScontato() > 0) {

                comandi.addAll(buildNonFiscalItemFattura(currentRiga));

                writeOutputStream(comandi, Cmd_Newline);
                totaleDaScontare += currentRiga.getPrezzo() * currentRiga.Qta;
            }

        }
        // </editor-fold>

        writeOutputStreamSeparatorLine(comandi, larghezza);

        // Riga importo (totale)
        String strImporto = resource.getString(R.string.importo) + " " + StaticState.Impostazioni.DescrizioneValuta + " ";
        DecimalFormat df = new DecimalFormat("#.##");
        String strTotale = Converti.ArrotondaDifetto(currentScontrino.getImporto());
        writeOutputStream(comandi, Cmd_RigaMediaGrass);
        strTmp = padLeft(" ", larghezza - strImporto.length() - strTotale.length(), ' ');
        strTmp = strImporto + strTmp;
        strTmp = strTmp + strTotale;

        writeOutputStream(comandi, strTmp);
        writeOutputStream(comandi, Cmd_RigaNormale);
        writeOutputStream(comandi, Cmd_Newline);

        if (StaticState.OperatoreCorrente != null) {
            // <editor-fold defaultstate="collapsed" desc=" Operatore ">
            // Stampo l'operatore che ha registrato il conto
            String caOperator = StaticState.OperatoreCorrente.Nome;

            if (this.datiStampante.payment_info != null)
                if (!this.datiStampante.payment_info.clerkName.equals(""))
                    caOperator = this.datiStampante.payment_info.clerkName;

            writeOutputStream(comandi, ResourceLabelBuilder.appendResource(resource, R.string.Operatore, new StringBuilder(),
                    ": ", caOperator));
            writeOutputStream(comandi, Cmd_Newline);
            // </editor-fold>
        }

        writeOutputStreamSeparatorLine(comandi, larghezza);

        if (currentScontrino.getCliente() != null) {
            if (currentScontrino.getCliente().Sconto != 0) {
                currentScontrino.getImporto();
                currentScontrino.getImporto();
                final double sconto = currentScontrino.getCliente().Sconto;
                currentScontrino.getImporto();
                final double scontoCliente = currentScontrino.getCliente().Sconto;
            } else {
                currentScontrino.getImporto();
            }
        }

        // Scorporo IVA
        int IvaTmp = StaticState.Impostazioni.IvaTicket;
        final double imposta = com.custom.posa.utils.Converti.arrotonda((100d + IvaTmp) / 100d);
        final double imponibile = com.custom.posa.utils.Converti.arrotonda(currentScontrino.getImporto() / imposta);
        final double importoIva = com.custom.posa.utils.Converti.arrotonda(currentScontrino.getImporto() - imponibile);

        writeOutputStream(comandi, String.format(resource.getString(R.string.scorporoIVA), imposta * 100d) +
                padLeft(Converti.ArrotondaEccesso(importoIva),
                        (getPrinterWidth() - String.format(resource.getString(R.string.scorporoIVA), imposta * 100).length()), ' '));
        writeOutputStream(comandi, Cmd_Newline);


        strTmp = resource.getString(R.string.Imponibile) + padLeft(Converti.ArrotondaEccesso(imponibile),
                (getPrinterWidth() - resource.getString(R.string.Imponibile).length()), ' ');

        writeOutputStream(comandi, strTmp);
        writeOutputStream(comandi, Cmd_Newline);

        strTmp = resource.getString(R.string.Iva) + " " + String.valueOf((int) IvaTmp) + "%" + padLeft(Converti.ArrotondaEccesso(importoIva),
                (getPrinterWidth() - (resource.getString(R.string.Iva).length() + 4)), ' ');

        writeOutputStream(comandi, strTmp);
        writeOutputStream(comandi, Cmd_Newline);

        strTmp = resource.getString(R.string.Totale) + " " + StaticState.Impostazioni.DescrizioneValuta +
                padLeft(Converti.ArrotondaEccesso(imponibile + importoIva).trim(),
                        (getPrinterWidth() - resource.getString(R.string.Totale).length() - (" " + StaticState.Impostazioni.DescrizioneValuta).length()), ' ');

        writeOutputStream(comandi, strTmp);
        writeOutputStream(comandi, Cmd_Newline);

        writeOutputStream(comandi, strLineaTratteggio);
        writeOutputStream(comandi, Cmd_Newline);

        printCustomerCentered(comandi, currentScontrino.getCliente());

        // In the preview, bank details follow the customer block; in prepFatturaBp they come
        // before the VAT breakdown.
        printBankDetails(comandi);

        strTmp = padLeft(StaticState.Impostazioni.MachineName, larghezza, ' ');

        writeOutputStream(comandi, strTmp);

        // Alimenta carta
        writeOutputStream(comandi, Cmd_PrintAndFeed);
        comandi.add(8);

        // taglia
        writeOutputStream(comandi, Cmd_PaperCut);

        // cicalino
        writeOutputStream(comandi, Cmd_AcousticBuzz);

        // Converti comandi in byte[] da inviare alla stampante
        final byte[] bytesToSend = com.custom.posa.utils.Converti.IntArrayToPrinterByteArray(comandi.toArray(new Integer[comandi.size()]), false);

        commPort.write(bytesToSend, 0, bytesToSend.length);
        commPort.flush();

        // The save result is returned as is; the invoice counter is left untouched here.
        int result = saveDgfeRecord(comandi, currentScontrino);
        return fromErrorCode(result);
    }

}
