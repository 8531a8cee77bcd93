package com.custom.posa.printers;

import android.annotation.SuppressLint;
import com.custom.android.kmon.dao.Message;
import com.custom.android.kmon.dao.Order;
import com.custom.android.kmon.dao.OrderChange;
import com.custom.android.kmon.dao.Ticket;
import com.custom.posa.NonFiscalConnection.CommPort;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.UtilsFn;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import unnamed.KeyboardHelper;
import unnamed.StringAppender;
import unnamed.StringBuilderFactory;
import unnamed.TextCenterer;
import unnamed.TextWrapper;

//Metodi di Default per tutte le stampanti
@SuppressLint("DefaultLocale")
public class StampanteGenerica extends PrinterDriver {
    /**
     * Command sequences are static, so one assignment is shared by every instance and subclass.
     */
    public static Integer[] Cmd_AcousticBuzz;
    public static Integer[] Cmd_RigaNormale;      //riga normale
    public static Integer[] Cmd_RigaDoppiaGrass; //riga doppia grassetto
    public static Integer[] Cmd_RigaGrass; //riga grassetto
    public static Integer[] Cmd_ReverseMode;
    public static Integer[] Cmd_NormalMode;
    public static Integer[] Cmd_PrintAndFeed;
    public static Integer[] Cmd_PaperCut;
    public static Integer[] Cmd_SetGrassetto;
    public static Integer[] Cmd_Newline;
    public DatiStampante datiStampante;
    public CommPort commPort;
    public int larghezza = 27;
    public ArrayList buffer = new ArrayList<>();


    /************************************** Stampa Scontrino con errore stampa ***************************************/
    public StampanteListener.RispostaStampante prepMessaggioCentroDiProduzione() throws IOException {

        // Builds the production-centre message ticket from datiStampante.scontrino and sends it in
        // one write. Returns DOC_EMPTY when there is no receipt.
        Scontrino scontrino = datiStampante.scontrino;

        // Checks the cover before any data is read and returns the mapped error without sending
        // anything.
        int lastError = readCoverStatus();
        if (lastError != 0) {
            return fromErrorCode(lastError);
        }

        // On 60 mm paper larghezza is not read from the printer and keeps its current value, 27
        // unless set before.
        if (!datiStampante.Carta60mm) {
            larghezza = getPrinterWidth();
        }

        if (scontrino == null) {
            return StampanteListener.RispostaStampante.DOC_EMPTY;

        }

        ArrayList dataToSend = new ArrayList<>();
        String riga;
        //intestazione
        if (StaticState.Impostazioni.StampaIntestazioneSuComande) {
            if (StaticState.Impostazioni.Intestazione_Ecr != null) {
                String[] righeInt = StaticState.Impostazioni.Intestazione_Ecr.split("\n");
                for (int i = 0; i < righeInt.length; i++) {
                    riga = righeInt[i];
                    // The marker is removed so it never prints, and it only selects the command
                    // sent ahead of the centered line.
                    if (riga.contains("@2")) { //grandezza doppia
                        riga = riga.replace("@2", "");
                        writeOutputStream(dataToSend, Cmd_SetGrassetto);
                        StringBuilder sb = new StringBuilder();
                        writeOutputStream(dataToSend, TextCenterer.center(riga, larghezza, 2, this, " ", sb, riga));

                    } else if (riga.contains("@4")) {//grandezza quadrupla
                        riga = riga.replace("@4", "");
                        writeOutputStream(dataToSend, Cmd_RigaGrass);
                        StringBuilder sb = new StringBuilder();
                        writeOutputStream(dataToSend, TextCenterer.center(riga, larghezza, 2, this, " ", sb, riga));
                    } else {
                        writeOutputStream(dataToSend, Cmd_RigaNormale);
                        StringBuilder sb = new StringBuilder();
                        writeOutputStream(dataToSend, TextCenterer.center(riga, larghezza, 2, this, " ", sb, riga));
                    }
                    writeOutputStream(dataToSend, Cmd_Newline);
                }
            }

        }

        writeOutputStream(dataToSend, Cmd_Newline);

        // Reduces to: feature 100 disabled, or customTicketOperatorInfo equal to 0.
        if (!SecureKeyClass.isEnabledFeatures(100) || (SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketOperatorInfo == 0)) {
            writeOutputStream(dataToSend, Cmd_RigaDoppiaGrass);
            String opScontrino;
            // Falls back to the Banco label when the table is being moved, there are no rows, or
            // the last row has an empty operator name.
            if (!datiStampante.SpostamentoTavolo && scontrino.Righe != null && scontrino.Righe.size() > 0 && scontrino.Righe.getLast().getNomeOperatore().length() > 0) {
                opScontrino = scontrino.Righe.getLast().getNomeOperatore();
            } else {
                opScontrino = resource.getString(R.string.Banco);
            }


            writeOutputStream(dataToSend, opScontrino);
            writeOutputStream(dataToSend, Cmd_RigaNormale);
            writeOutputStream(dataToSend, Cmd_Newline);
        }

        String Tavolo = scontrino.NomeContoPk;
        writeOutputStream(dataToSend, Cmd_RigaDoppiaGrass);
        writeOutputStream(dataToSend, Tavolo);    //NOME TAVOLO
        writeOutputStream(dataToSend, Cmd_RigaNormale);
        writeOutputStream(dataToSend, Cmd_Newline);
        writeOutputStream(dataToSend, Cmd_RigaNormale);
        writeOutputStream(dataToSend, padLeft("-", larghezza, '-'));
        writeOutputStream(dataToSend, Cmd_Newline);

        writeOutputStream(dataToSend, Cmd_RigaDoppiaGrass);
        writeOutputStream(dataToSend, resource.getString(R.string.messaggio_centro_di_produzione));
        writeOutputStream(dataToSend, Cmd_Newline);
        writeOutputStream(dataToSend, Cmd_RigaDoppiaGrass);

        for (int i = 0; i < scontrino.Righe.size(); i++) {
            // Rows print after Cmd_RigaDoppiaGrass, so they wrap at half width (27 / 2 = 13). Each
            // piece is split again on "\n" so embedded newlines each get their own Cmd_Newline.
            String[] docSplit = UtilsFn.splitStringOnSeparator(scontrino.Righe.get(i).Descrizione, larghezza / 2, " ");
            for (String s1 : docSplit) {
                String[] split = s1.split("\n");
                for (String string : split) {
                    writeOutputStream(dataToSend, string);
                    writeOutputStream(dataToSend, Cmd_Newline);
                }
            }
        }

        writeOutputStream(dataToSend, Cmd_RigaNormale);
        writeOutputStream(dataToSend, Cmd_Newline);
        writeOutputStream(dataToSend, padLeft("-", larghezza, '-'));
        writeOutputStream(dataToSend, Cmd_Newline);
        Date date = new Date();
        long animationMinutes = date.getTime();
        // scadenza is the same Date instance as date.
        Date scadenza = date;
        String dataCoupon = KeyboardHelper.formatDate(StaticState.DateMillisDiff, 1L, animationMinutes, date, scadenza);

        riga = StringBuilderFactory.create(dataCoupon)
                .append(
                        padLeft(" ", larghezza - (dataCoupon.length() + 0)))
                .append("").toString();

        writeOutputStream(dataToSend, riga);
        writeOutputStream(dataToSend, Cmd_Newline);

        writeOutputStream(dataToSend, Cmd_PrintAndFeed);

        dataToSend.add(8);
        writeOutputStream(dataToSend, Cmd_PaperCut);
        writeOutputStream(dataToSend, Cmd_AcousticBuzz);

        // Every element added to dataToSend must be an Integer, or toArray into Integer[] throws
        // ArrayStoreException. The whole ticket goes out in one write and flush.
        byte[] dataToSend1 = Converti.IntArrayToPrinterByteArray((Integer[]) dataToSend.toArray(new Integer[dataToSend.size()]), false);
        commPort.write(dataToSend1, 0, dataToSend1.length);
        commPort.flush();

        // Reports code 0 once the write returns; a failing write surfaces only as the IOException.
        return fromErrorCode(0);

    }

    //ordine evaso
    public StampanteListener.RispostaStampante prepOrdineEvaso() throws IOException {
        // Builds the order-fulfilled ticket from the JSON in ticketData. Unlike the receipt
        // method, data checks run before the cover is read, so missing data never queries the
        // printer.
        Message messaggio = null;

        if (datiStampante.ticketData == null) {
            return StampanteListener.RispostaStampante.DOC_EMPTY;//nodata
        }

        messaggio = new Message();
        messaggio.deJSONMessage(datiStampante.ticketData);

        // Only message type 2 is handled; any other type is reported as DOC_EMPTY.
        if (messaggio.getTypeMessage() != 2)
            return StampanteListener.RispostaStampante.DOC_EMPTY;//nodata

        if (messaggio.getTicketsList().size() < 1)
            return StampanteListener.RispostaStampante.DOC_EMPTY;//nodata

        // Only the first ticket of the message is printed.
        Ticket ticket = messaggio.getTicketsList().get(0);

        int posComanda = 0;

        int lastError = readCoverStatus();
        if (lastError != 0) {
            return fromErrorCode(lastError);
        }

        if (!datiStampante.Carta60mm) {
            larghezza = getPrinterWidth();
        }

        ArrayList dataToSend = new ArrayList();
        String riga;
        //stampa modulo stampa
        riga = resource.getString(R.string.ordine_evaso);
        // Pads the label so the module name ends at half width, since the line prints in double
        // size. With larghezza 27, a 5-char label and a 3-char module give 13 - 5 - 3 = 5 spaces,
        // 13 columns in all. When the result is not positive only one space separates them, and
        // the line can run past half width into the wrapper.
        posComanda = larghezza / 2 - riga.length() - datiStampante.ModuloComanda.length();
        if (posComanda > 0) {
            for (int i = 0; i < posComanda; i++) riga = StringAppender.concat(riga, " ");
        } else riga = StringAppender.concat(riga, " ");
        riga = StringBuilderFactory.create(riga).append(datiStampante.ModuloComanda).toString();

        // Runs the first branch only when feature 100 is enabled and customTicketPrinterInfo is
        // non-zero. In it only value 2 prints the module line, in reverse mode; any other non-zero
        // value prints nothing. Disabled or 0 prints it normally.
        if (!(!SecureKeyClass.isEnabledFeatures(100) || (SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketPrinterInfo == 0))) {
            if ((SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketPrinterInfo == 2)) {
                writeOutputStream(dataToSend, Cmd_RigaDoppiaGrass);
                writeOutputStream(dataToSend, Cmd_ReverseMode);
                StringBuilder sb = new StringBuilder();
                writeOutputStream(dataToSend, TextWrapper.wrap(riga, larghezza / 2, this, "", sb, riga));
                writeOutputStream(dataToSend, Cmd_Newline);
                writeOutputStream(dataToSend, Cmd_NormalMode);
            }
        } else {
            writeOutputStream(dataToSend, Cmd_RigaDoppiaGrass);
            StringBuilder sb = new StringBuilder();
            writeOutputStream(dataToSend, TextWrapper.wrap(riga, larghezza / 2, this, "", sb, riga));
            writeOutputStream(dataToSend, Cmd_Newline);
        }

        // Prints the table block when feature 100 is off or customTicketTableInfo is 0 or 2; value
        // 2 also wraps it in reverse mode.
        if ((!(SecureKeyClass.isEnabledFeatures(100)) || (SecureKeyClass.isEnabledFeatures(100) && (StaticState.Impostazioni.customTicketTableInfo == 0 || StaticState.Impostazioni.customTicketTableInfo == 2)))) {
            if (ticket.getTable() != null && ticket.getTable().length() > 0) {
                //intestazione
                if (ticket.getRoom() != null && ticket.getRoom().length() > 0) {
                    String riga2 = null;
                    riga2 = resource.getString(R.string.TAVOLO_FOR_COMANDA) + (ticket.getTable());
                    String riga1 = null;
                    riga1 = ticket.getRoom();


                    // Cuts room and table text to larghezza/2 - 1 chars only when longer than half
                    // width. With 27 a 20-char room becomes 12, while a 13-char room is kept.
                    if (riga1.length() > (larghezza / 2)) {
                        riga1 = riga1.substring(0, (larghezza / 2) - 1);
                    }
                    if (riga2.length() > (larghezza / 2)) {
                        riga2 = riga2.substring(0, (larghezza / 2) - 1);
                    }

                    writeOutputStream(dataToSend, Cmd_RigaDoppiaGrass);

                    if ((SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketTableInfo == 2)) {
                        writeOutputStream(dataToSend, Cmd_ReverseMode);
                    }

                    StringBuilder sb = StringBuilderFactory.create(riga1);
                    // The builder starts with the room, and the table label gets only the columns
                    // the room leaves on the half-width line.
                    writeOutputStream(dataToSend, TextWrapper.wrap(riga2, (larghezza / 2) - riga1.length(), this, "", sb, riga2));

                    if ((SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketTableInfo == 2)) {
                        writeOutputStream(dataToSend, Cmd_NormalMode);
                    }

                    writeOutputStream(dataToSend, Cmd_Newline);
                } else {
                    riga = resource.getString(R.string.TAVOLO_FOR_COMANDA) + (ticket.getTable());
                    writeOutputStream(dataToSend, Cmd_RigaDoppiaGrass);
                    if ((SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketTableInfo == 2)) {
                        writeOutputStream(dataToSend, Cmd_ReverseMode);
                    }
                    StringBuilder sb = new StringBuilder();
                    writeOutputStream(dataToSend, TextWrapper.wrap(riga, larghezza / 2, this, "", sb, riga));

                    if ((SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketTableInfo == 2)) {
                        writeOutputStream(dataToSend, Cmd_NormalMode);
                    }
                    writeOutputStream(dataToSend, Cmd_Newline);
                }
            }
        }

        writeOutputStreamSeparatorLine(dataToSend, larghezza);

        boolean ordersChecked = false;
        for (int a = 0; a < ticket.getOrdersList().size(); a++) {
            Order orderCorrente = (Order) ticket.getOrdersList().get(a);
            // Only orders that have layout 0 and are neither follow nor go commands are printed,
            // and ordersChecked records that at least one was.
            if (orderCorrente.checkLayoutPresent(0L) && !orderCorrente.getIsFollowCommand() && !orderCorrente.getIsGoCommand()) {

                ordersChecked = true;
                writeRiga(dataToSend, orderCorrente.getLayoutType());
                //qtà descrizione
                riga = padRight(Converti.intero(orderCorrente.getMultiplier()), 5);
                StringAppender.appendLine(larghezza, 5, this, orderCorrente.getDescription(), new StringBuilder().append(riga), dataToSend);
                writeOutputStream(dataToSend, Cmd_RigaNormale);
                writeOutputStream(dataToSend, Cmd_Newline);

                if (orderCorrente.getNote() != null && orderCorrente.getNote().isEmpty() == false) {
                    writeRiga(dataToSend, orderCorrente.getLayoutType());
                    riga = padRight(" ", 6);
                    StringAppender.appendLine(larghezza, 6, this, orderCorrente.getNote(), new StringBuilder().append(riga), dataToSend);
                    writeOutputStream(dataToSend, Cmd_RigaNormale);
                    writeOutputStream(dataToSend, Cmd_Newline);

                }
                if (orderCorrente.Changes != null) {
                    for (int r = 0; r < orderCorrente.Changes.size(); r++) {
                        OrderChange orderChange = orderCorrente.Changes.get(r);
                        writeRiga(dataToSend, orderCorrente.getLayoutType());
                        if (orderChange.getIsNegative()) {    //qtà descrizione
                            riga = padRight(" ", 5);
                            StringAppender.appendLine(larghezza, 5, this, " - " + orderChange.getDescription(), new StringBuilder().append(riga), dataToSend);
                        } else {
                            riga = padRight(" ", 5);
                            StringAppender.appendLine(larghezza, 5, this, " + " + orderChange.getDescription(), new StringBuilder().append(riga), dataToSend);
                        }
                        writeOutputStream(dataToSend, Cmd_RigaNormale);
                        writeOutputStream(dataToSend, Cmd_Newline);

                    }
                }
                if (orderCorrente.getIsBisTris() && orderCorrente.BisTrisItems != null) {
                    for (int r = 0; r < orderCorrente.BisTrisItems.size(); r++) {
                        Order orderChange = orderCorrente.BisTrisItems.get(r);
                        // Sub-items take their own layout type, not the parent order's.
                        writeRiga(dataToSend, orderChange.getLayoutType());
                        riga = padRight(" ", 5);
                        riga = riga + padRight(" ", 3);
                        StringAppender.appendLine(larghezza, 8, this, "[" + orderChange.getDescription() + "]", new StringBuilder().append(riga), dataToSend);
                        writeOutputStream(dataToSend, Cmd_RigaNormale);
                        writeOutputStream(dataToSend, Cmd_Newline);

                    }
                }
                if (orderCorrente.getIsMenu() && orderCorrente.MenuItems != null) {
                    for (int r = 0; r < orderCorrente.MenuItems.size(); r++) {
                        Order orderChange = orderCorrente.MenuItems.get(r);
                        writeRiga(dataToSend, orderChange.getLayoutType());
                        riga = padRight(" ", 5);
                        riga = riga + padRight(" ", 3);
                        StringAppender.appendLine(larghezza, 8, this, "[" + orderChange.getDescription() + "]", new StringBuilder().append(riga), dataToSend);
                        writeOutputStream(dataToSend, Cmd_RigaNormale);
                        writeOutputStream(dataToSend, Cmd_Newline);

                    }
                }
            }
        }

        writeOutputStream(dataToSend, Cmd_RigaNormale);
        riga = padLeft("-", larghezza, '-');
        writeOutputStream(dataToSend, riga);
        writeOutputStream(dataToSend, Cmd_Newline);
        // Uses the same rule as the module line with customTicketOperatorInfo: enabled and 2
        // prints reversed, enabled and another non-zero value omits the operator, and disabled or
        // 0 prints it plain.
        if (!(!SecureKeyClass.isEnabledFeatures(100) || (SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketOperatorInfo == 0))) {
            if ((SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketOperatorInfo == 2)) {
                riga = resource.getString(R.string.Operatore) + ": " + (ticket.getOperator());
                writeOutputStream(dataToSend, Cmd_ReverseMode);
                writeOutputStream(dataToSend, riga);
                writeOutputStream(dataToSend, Cmd_NormalMode);
            }
        } else {
            riga = resource.getString(R.string.Operatore) + ": " + (ticket.getOperator());
            writeOutputStream(dataToSend, riga);
        }
        writeOutputStream(dataToSend, Cmd_PrintAndFeed);    //alimenta dopo la stampa
        dataToSend.add(8);
        writeOutputStream(dataToSend, Cmd_PaperCut);    //Taglia
        writeOutputStream(dataToSend, Cmd_AcousticBuzz);//ACUSTIC Buz

        byte[] dataToSend1 = Converti.IntArrayToPrinterByteArray((Integer[]) dataToSend.toArray(new Integer[dataToSend.size()]), false);

        // si stampa solo se almeno un ordine e' stato inserito
        if (ordersChecked) {
            commPort.write(dataToSend1, 0, dataToSend1.length);
            commPort.flush();

            // Maps code 0 through fromErrorCode, and any result other than SUCCESS is passed back.
            if (fromErrorCode(0) != StampanteListener.RispostaStampante.SUCCESS)
                return fromErrorCode(0);


            return StampanteListener.RispostaStampante.SUCCESS;//ok
        } else {
            return StampanteListener.RispostaStampante.SUCCESS;//ok

        }

    }
}
