package com.custom.posa.printers;

import android.annotation.SuppressLint;
import com.custom.helpers.HelperPrintComande;
import com.custom.posa.NonFiscalConnection.CommPort;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import unnamed.StringBuilderFactory;
import unnamed.ReceiptLineUtils;
import unnamed.UrlBuilder;
import unnamed.KeyboardHelper;
import unnamed.BracketedStringFormatter;
import unnamed.StringAppender;
import unnamed.TextWrapper;

@SuppressLint("DefaultLocale")
public class StampanteGenerica extends PrinterDriver {
    public DatiStampante datiStampante;
    public CommPort commPort;

    public int larghezza = 27;
    public ArrayList buffer = new ArrayList<>();
    // Comandi delle stampanti seriali
    public static Integer[] Cmd_Newline;              // Comando di nuova riga
    public static Integer[] Cmd_RigaNormale;          // Comando di riga normale
    public static Integer[] Cmd_RigaDoppiaGrass;      // Comando di riga grassetto doppia altezza
    public static Integer[] Cmd_RigaMediaGrassSpace;  // Comando di riga grassetto con spazio
    public static Integer[] Cmd_PaperCut;
    public static Integer[] Cmd_AcousticBuzz;         // Comando segnale acustico
    public static Integer[] Cmd_PrintAndFeed;

    public StampanteListener.RispostaStampante prepDeliveraRiepilogo() throws IOException {
        // Preparo lo scontrino
        Scontrino s = (Scontrino) Scontrino.deepClone(datiStampante.scontrino);

        // Comprimo le righe
        s.ComprimiRighe(true, true);

        // comincio a preparare i dati
        if (!datiStampante.Carta60mm) {
            // With 60mm paper the width is left as it is: 27 unless an earlier call on this
            // instance changed the field.
            larghezza = getPrinterWidth();
        }

        // Inizializzo
        ArrayList comanda = new ArrayList();

        // Stampa testata
        writeOutputStream(comanda, Cmd_Newline);
        writeOutputStreamSeparatorLine(comanda, larghezza);

        // Riga Descrizione RIEPILOGO Asporto
        String RiepilogoDelivera = resource.getString(R.string.RiepilogoAsporto);
        StringBuilder SpY = new StringBuilder();
        writeOutputStream(comanda, Cmd_RigaDoppiaGrass);
        // Wrap at half the width to match the large mode set just above. With 27 columns this is
        // 27 / 2 = 13 characters per line.
        writeOutputStream(comanda, TextWrapper.wrapText(RiepilogoDelivera, larghezza / 2, this, "", SpY, RiepilogoDelivera));
        writeOutputStream(comanda, Cmd_Newline);
        writeOutputStreamSeparatorLine(comanda, larghezza);

        // A capo prima della scritta riga
        writeOutputStream(comanda, Cmd_Newline);
        writeOutputStreamSeparatorLine(comanda, larghezza);

        // Mostro l'ora di emissione comanda
        StringBuilder str = new StringBuilder();
        String Colonna = BracketedStringFormatter.formatLabel(resource, R.string.Ora_Comanda, str, ":");

        // Valori dell'ora di stampa
        Date currentData = new Date();

        // Mostro l'ora di emissione comanda
        String str2 = KeyboardHelper.formatTimestamp(StaticState.DateMillisDiff, 1L, currentData.getTime(), currentData, currentData);

        // Calcolo gli spazi tra le colonne
        int spaceBetweenColumns = larghezza;

        // The padding is the width minus both texts. For example, 27 columns, an 11-character
        // label and a 5-character time give 11 spaces, which push the time to the right edge.
        spaceBetweenColumns -= Colonna.length();
        spaceBetweenColumns -= str2.length();

        writeOutputStream(comanda, Cmd_RigaNormale);
        // When the label and time don't fit, the label goes on its own line and the time starts
        // the next one.
        if (spaceBetweenColumns <= 0) {
            writeOutputStream(comanda, Colonna);
            writeOutputStream(comanda, Cmd_Newline);
        } else {
            // Allineo l'ora a destra della colonna
            Colonna = StringBuilderFactory.newBuilderFrom(Colonna).append(padLeft(" ", spaceBetweenColumns)).toString();
            writeOutputStream(comanda, Colonna);
        }
        writeOutputStream(comanda, str2);
        writeOutputStream(comanda, Cmd_Newline);
        writeOutputStreamSeparatorLine(comanda, larghezza);
        // Stampo lo scontrino riga per riga
        for (int index = 0; index < s.Righe.size(); index++) {
            //write righe
            LinkedList printRighe = new LinkedList();
            RigaScontrino r = (RigaScontrino) s.Righe.get(index);

            // The Math.max clamps only keep the index in range. At index 0 every lookup is the row
            // itself, so the index > 0 test is what stops a Bis/Tris row from matching itself. A
            // row counts as following a menu when it is one or two rows after a Bis, or one to
            // three rows after a Tris.
            RigaScontrino prev1 = (RigaScontrino) s.Righe.get(Math.max(0, index - 1));
            RigaScontrino prev2 = (RigaScontrino) s.Righe.get(Math.max(0, index - 2));
            RigaScontrino prev3 = (RigaScontrino) s.Righe.get(Math.max(0, index - 3));
            boolean followingMenu = index > 0 && ((prev1.articoli_data != null && prev1.articoli_data.Bis) || (prev1.articoli_data != null && prev1.articoli_data.Tris) ||
                    (prev2.articoli_data != null && prev2.articoli_data.Bis) || (prev2.articoli_data != null && prev2.articoli_data.Tris) ||
                    (prev3.articoli_data != null && prev3.articoli_data.Tris));
            if (r.articoli_data != null && (r.articoli_data.IsMenuFisso || r.articoli_data.articoli_menu != null || followingMenu)) {
                // Splittare in righe
                if (followingMenu) {
                    // Flag 16 marks a row that belongs to a preceding Bis/Tris. It is set on the
                    // cloned row itself and printed bracketed at indent 8 further down.
                    r.printFlag = 16;
                    printRighe.add(r);

                } else {
                    RigaScontrino r1 = ReceiptLineUtils.cloneRigaScontrino(r);
                    // The main menu row keeps flag 0, so it prints with the quantity columns. Its
                    // components follow it as separate rows.
                    r1.printFlag = 0;
                    printRighe.add(r1);

                    // Each menu component becomes its own row with flag 1. Its Note is cleared so
                    // the notes print only once, under the main row.
                    for (Articoli art : r.articoli_data.articoli_menu) {
                        RigaScontrino rh = ReceiptLineUtils.cloneRigaScontrino(r);
                        rh.Descrizione = art.Descrizione;
                        rh.Note = "";
                        rh.printFlag = 1;
                        // Swapping in the component's article means the Delivera and category
                        // filters below test the component, not the menu.
                        rh.articoli_data = art;
                        printRighe.add(rh);
                    }
                }
            } else
                printRighe.add(r);

            HelperPrintComande helper = new HelperPrintComande();
            for (int index1 = 0; index1 < printRighe.size(); index1++) {
                RigaScontrino r1 = (RigaScontrino) printRighe.get(index1);
                // Non stampo righe sconto
                if (r1.Sconto > 0.0)
                    continue;
                if (r1.IsSeparatore()) {
                    continue;
                }

                // Leggio eventuali dati da sovrascrivere per le stampe
                if (r1.articoli_data == null || !r1.articoli_data.isDelivera())
                    continue;

                // Rows flagged as add-price items are left out of the summary.
                if (r1.articoli_data.isDeliveraAddPrice())
                    continue;

                // Azzero il Moduledata di comanda q di menu
                helper.initModuleDataMainPlu(r1);
                // Controllo se è una variante di ingrediente e lo stampo diversamente
                boolean restoreData = helper.overridePrintModuleDataForCategoriaIngradiente(r1);

                // Variant and ingredient rows print as a bullet line: " - " for a removed
                // ingredient and " + " for an added one, after a 5-space indent.
                if ((r1.articoli_data != null && r1.articoli_data.categoria_data != null) &&
                        (r1.articoli_data.categoria_data.CategoriaVarianti || r1.articoli_data.categoria_data.CategoriaIngrediente)) {
                    Integer[] textMode = Cmd_RigaMediaGrassSpace;

                    String desc;
                    String bullet;
                    writeOutputStream(comanda, textMode);
                    if (r1.getNegativeVariant()) {
                        // Variante di ingrediente
                        StringBuilder sb = new StringBuilder();
                        sb.append(padRight(" ", 5));
                        bullet = " - ";
                        desc = bullet + r1.Descrizione;
                        StringAppender.appendWrapped(larghezza, 5, this, desc, sb, comanda);
                    } else {
                        // Variante di ingrediente
                        StringBuilder sb = new StringBuilder();
                        sb.append(padRight(" ", 5));
                        bullet = " + ";
                        desc = bullet + r1.Descrizione;
                        StringAppender.appendWrapped(larghezza, 5, this, desc, sb, comanda);
                    }
                    writeOutputStream(comanda, Cmd_RigaNormale);
                    writeOutputStream(comanda, Cmd_Newline);

                } else {
                    writeOutputStream(comanda, Cmd_RigaMediaGrassSpace);
                    // Menu components (bit 1) and rows after a Bis/Tris (bit 16) print the same
                    // way: an 8-space indent, then the description in square brackets.
                    if ((r1.printFlag & 1) != 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(padRight(" ", 5));
                        sb.append(padRight(" ", 3));
                        String desc = r1.Descrizione;
                        String bullet = "[";
                        StringBuilder lineBuilder = new StringBuilder();
                        lineBuilder.append(bullet);
                        desc = UrlBuilder.buildBracketed(lineBuilder, desc, "]");
                        StringAppender.appendWrapped(larghezza, 8, this, desc, sb, comanda);
                    } else if ((r1.printFlag & 16) != 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(padRight(" ", 5));
                        sb.append(padRight(" ", 3));
                        String desc = r1.Descrizione;
                        String bullet = "[";
                        StringBuilder lineBuilder = new StringBuilder();
                        lineBuilder.append(bullet);
                        desc = UrlBuilder.buildBracketed(lineBuilder, desc, "]");
                        StringAppender.appendWrapped(larghezza, 8, this, desc, sb, comanda);
                    } else {
                        // Column layout: 5 for the quantity, 7 for the bracketed history quantity,
                        // and larghezza - 15 for the description. With 27 columns that is 5 + 7 +
                        // 12 = 24.
                        String qta = padRight(Converti.interoZero(r1.Qta), 5);
                        String qtaRes = padRight("(" + Converti.interoZero(r1.QtaHistory) + ")", 7);
                        int n = larghezza - 15;
                        String desc = padRight(r1.Descrizione, n);
                        writeOutputStream(comanda, qta + qtaRes + desc);
                    }
                    writeOutputStream(comanda, Cmd_RigaNormale);
                    writeOutputStream(comanda, Cmd_Newline);
                    // Stampo le note
                    if (r1.Note != null && !r1.Note.isEmpty()) {
                        writeOutputStream(comanda, Cmd_RigaMediaGrassSpace);
                        String blankColumn = padRight(" ", 6);
                        // A note takes 6 blank columns plus larghezza - 7 of text. With 27 columns
                        // that is 6 + 20.
                        int n = larghezza - 1 - 6;
                        String desc = padRight(r1.Note, n);
                        writeOutputStream(comanda, blankColumn + desc);
                        writeOutputStream(comanda, Cmd_RigaNormale);
                        writeOutputStream(comanda, Cmd_Newline);
                    }

                    // Salvo i moduledata comanda
                    helper.saveModuleDataMainPlu(r1);
                }
                // Ripristino i moduledata comanda per le stampe
                if (restoreData)
                    helper.restorePrintModuleDataForCategoriaIngradiente(r1);
            }
        }

        // Riga divisoria
        writeOutputStreamSeparatorLine(comanda, larghezza);

        // Riga Operatore
        if ((StaticState.OperatoreCorrente != null)) {
            writeOutputStream(comanda, Cmd_RigaNormale);
            StringBuilder sb = new StringBuilder();
            UrlBuilder.appendResourceLabel(resource, R.string.Operatore, sb, ": ");
            StringBuilderFactory.appendAndWrite(sb, StaticState.OperatoreCorrente.Nome, comanda);
            writeOutputStream(comanda, Cmd_Newline);
        }


        // Stampo il nome del registratore
        writeOutputStream(comanda, padLeft(StaticState.Impostazioni.MachineName, larghezza, ' '));
        // A capo
        writeOutputStream(comanda, Cmd_PrintAndFeed);
        comanda.add(8);
        // Taglio la carta
        writeOutputStream(comanda, Cmd_PaperCut);
        // Emetto il segnale acustico
        writeOutputStream(comanda, Cmd_AcousticBuzz);

        // Converto i comandi in array di byte per la stampante
        Integer[] finalResult = (Integer[]) comanda.toArray(new Integer[comanda.size()]);
        // The whole slip is sent in one write and then flushed, so nothing is left buffered in the
        // port.
        byte[] finalResultByte = Converti.IntArrayToPrinterByteArray(finalResult, Boolean.FALSE);

        // Scrivo i byte sulla porta
        commPort.write(finalResultByte, 0, finalResultByte.length);
        commPort.flush();

        StampanteListener.RispostaStampante ris = fromErrorCode(0);

        // Ritorno OK
        if (ris != StampanteListener.RispostaStampante.SUCCESS)
            return fromErrorCode(0);
        else
            return StampanteListener.RispostaStampante.SUCCESS;
    }
}
