package com.custom.posa.printers;

import android.annotation.SuppressLint;

import biz.dalvavio.posconnector.emv.EmvTransactionResult;
import biz.dalvavio.posconnector.receipt.Receipt;
import biz.dalvavio.posconnector.receipt.ReceiptRow;
import biz.dalvavio.posconnector.receipt.ReceiptRowAttribute;
import com.custom.android.app2pay.dao.customPay.CPayServiceRes;
import com.custom.android.app2pay.dao.customPay.Constants;
import com.custom.posa.CustomDrv.CusProtocolImpl;
import com.custom.posa.NonFiscalConnection.CommPort;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.payments.dao.POS_CONNECTOR_PRN_TYPE_ENUM;
import com.custom.posa.payments.dao.PosConnectorAction;
import com.custom.posa.utils.Converti;
import com.custom.printing.dao.CPayPrint;
import com.custom.printing.dao.CPayPrintingItem;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import unnamed.CenterPadding;
import unnamed.GsonParser;
import unnamed.RightPadding;

@SuppressLint("DefaultLocale")
public class StampanteGenerica extends PrinterDriver {

    /**
     * Static, so these command sequences are shared by every driver instance.
     */
    public static Integer[] Cmd_AcousticBuzz;
    public static Integer[] Cmd_RigaNormale;
    public static Integer[] Cmd_RigaGrass;
    public static Integer[] Cmd_RigaMediaGrass;
    public static Integer[] Cmd_PrintAndFeed;
    public static Integer[] Cmd_PaperCut;
    public static Integer[] Cmd_Newline;
    public DatiStampante datiStampante;
    public CommPort commPort;
    /**
     * Column count used for centering and padding. It keeps its current value (27 unless changed
     * earlier) when Carta60mm is set, because only the other paper size asks the printer for its
     * width.
     */
    public int larghezza = 27;
    public ArrayList buffer = new ArrayList<>();

    /**
     * Renders the POS-connector print job stored in
     * datiStampante.scontrino.posPaymentCustomerSerialized. It returns ERRORE_GENERICO when
     * datiStampante, scontrino or the serialized string is null, or when the JSON cannot be
     * parsed. An empty string returns SUCCESS and prints nothing. Commands are appended to
     * externalBuffer when one is given, so the caller sees them. With onlyPrint nothing is sent to
     * commPort.
     */
    public StampanteListener.RispostaStampante doPrintPosConnectorService(boolean onlyPrint, int printCopies, List<Integer> externalBuffer) {
        if ((this.datiStampante != null) && (this.datiStampante.scontrino != null) && (this.datiStampante.scontrino.posPaymentCustomerSerialized != null)) {
            if (!this.datiStampante.Carta60mm) {
                this.larghezza = getPrinterWidth();
            }
            // read the posPaymentCustomerSerialized
            String cPayPrintToPrinter = this.datiStampante.scontrino.posPaymentCustomerSerialized;
            PosConnectorAction pos;
            if ((cPayPrintToPrinter != null) && (cPayPrintToPrinter.length() > 0)) {
                Gson gson = new Gson();
                try {
                    pos = gson.fromJson(cPayPrintToPrinter, PosConnectorAction.class);
                } catch (Exception e) {
                    return StampanteListener.RispostaStampante.ERRORE_GENERICO;
                }
                // Gson returns null rather than throwing for some inputs, such as the JSON literal
                // null, so this case needs its own check.
                if (pos == null) {
                    return StampanteListener.RispostaStampante.ERRORE_GENERICO;
                }
            } else {
                // nothing to print
                return StampanteListener.RispostaStampante.SUCCESS;
            }
            List<Integer> printBuffer;
            // A caller-supplied buffer is appended to, not cleared. Anything already in it is
            // converted and sent together with this job.
            if (externalBuffer == null) {
                printBuffer = new ArrayList<>();
            } else {
                printBuffer = externalBuffer;
            }
            // here, switch depending on actions.
            switch (pos.type) {
                case TRANSAZIONE_ACCETTATA:
                case TRANSAZIONE_RIFIUTATA:
                    EmvTransactionResult result = pos.makePaymentResult;
                    if (result != null) {
                        // here, print twice for customer and other for owner.
                        for (int j=0; j < 2; j++) {
                            // print header
                            if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
                                writeOutputStreamHeaderInt(printBuffer, this.larghezza, true);
                            }
                            ReceiptRowAttribute attributeToPrint;
                            // print merchant
                            if (j == 0) {
                                attributeToPrint = ReceiptRowAttribute.MERCHANT;
                            } else {
                                attributeToPrint = ReceiptRowAttribute.CUSTOMER;
                            }
                            // feed new line
                            writeOutputStream(printBuffer, Cmd_Newline);
                            // print title
                            writeOutputStream(printBuffer, Cmd_RigaMediaGrass);
                            String title;
                            if (pos.type == POS_CONNECTOR_PRN_TYPE_ENUM.TRANSAZIONE_ACCETTATA) {
                                title = resource.getString(R.string.transactions_accepted);
                            } else {
                                title = resource.getString(R.string.transactions_declined);
                            }
                            writeOutputStream(printBuffer, CenterPadding.pad(title, larghezza, 2, this, " ", new StringBuilder(), title));
                            writeOutputStream(printBuffer, Cmd_Newline);
                            writeOutputStream(printBuffer, Cmd_RigaNormale);
                            // print receipt
                            if (result.isReceiptAvailable()) {
                                final Receipt receipt = result.getReceipt();
                                // Receipt rows are numbered from 1, hence getRow(rowNumber + 1).
                                for (int rowNumber = 0; rowNumber < receipt.getNumberOfRows(); rowNumber++) {
                                    ReceiptRow thisRow = receipt.getRow(rowNumber + 1);
                                    List<ReceiptRowAttribute> attributesForThisRow = thisRow.getAttributes();
                                    String thisText = thisRow.getText();
                                    Integer[] rowAttributes = Cmd_RigaNormale;
                                    if (attributesForThisRow.contains(ReceiptRowAttribute.DOUBLE_HEIGHT)) {
                                        rowAttributes = Cmd_RigaMediaGrass;
                                    }
                                    // Only rows tagged for this copy are printed. A row with
                                    // neither tag appears on no copy, and a row with both tags
                                    // appears on both.
                                    if (attributesForThisRow.contains(attributeToPrint)) {
                                        if (thisText.length() > 24 ) {
                                            // split long rows into chunks of 24 characters
                                            int splits = (thisText.length() + 23) / 24;
                                            for (int i=0; i<splits; i++) {
                                                writeOutputStream(printBuffer, Cmd_Newline);
                                                writeOutputStream(printBuffer, rowAttributes);
                                                // Math.min keeps the last, shorter chunk inside the
                                                // string.
                                                String splittedText = thisText.substring(i * 24, Math.min((i * 24) + 24, thisText.length()));
                                                writeOutputStream(printBuffer, CenterPadding.pad(splittedText, larghezza, 2, this, " ", new StringBuilder(), splittedText));
                                            }
                                        } else {
                                            writeOutputStream(printBuffer, Cmd_Newline);
                                            writeOutputStream(printBuffer, rowAttributes);
                                            writeOutputStream(printBuffer, CenterPadding.pad(thisText, larghezza, 2, this, " ", new StringBuilder(), thisText));
                                        }
                                    }

                                }
                            }
                            // feed paper
                            writeOutputStream(printBuffer, Cmd_PrintAndFeed);
                            // The raw value 8 goes into the buffer directly after the
                            // print-and-feed command, so the two must stay adjacent and in this
                            // order.
                            printBuffer.add(Integer.valueOf(8));
                            // cut paper
                            writeOutputStream(printBuffer, Cmd_PaperCut);
                            writeOutputStream(printBuffer, Cmd_AcousticBuzz);
                        }
                    }
                    break;
                case ANNULLO_ULTIMA_TRANSAZIONE:
                    EmvTransactionResult reversalResult = pos.reversalPaymentResult;
                    if (reversalResult != null) {
                        // here, print twice for customer and other for owner.
                        for (int j=0; j < 2; j++) {
                            // print header
                            if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
                                writeOutputStreamHeaderInt(printBuffer, this.larghezza, true);
                            }
                            ReceiptRowAttribute attributeToPrint;
                            // print merchant
                            if (j == 0) {
                                attributeToPrint = ReceiptRowAttribute.MERCHANT;
                            } else {
                                attributeToPrint = ReceiptRowAttribute.CUSTOMER;
                            }
                            // feed new line
                            writeOutputStream(printBuffer, Cmd_Newline);
                            // print title
                            writeOutputStream(printBuffer, Cmd_RigaMediaGrass);
                            String title;
                            if (pos.type == POS_CONNECTOR_PRN_TYPE_ENUM.ANNULLO_ULTIMA_TRANSAZIONE) {
                                title = resource.getString(R.string.pos_conn_void_accepted);
                            } else {
                                title = resource.getString(R.string.pos_conn_void_declined);
                            }
                            writeOutputStream(printBuffer, CenterPadding.pad(title, larghezza, 2, this, " ", new StringBuilder(), title));
                            writeOutputStream(printBuffer, Cmd_Newline);
                            writeOutputStream(printBuffer, Cmd_RigaNormale);
                            // print receipt
                            if (reversalResult.isReceiptAvailable()) {
                                final Receipt receipt = reversalResult.getReceipt();
                                for (int rowNumber = 0; rowNumber < receipt.getNumberOfRows(); rowNumber++) {
                                    ReceiptRow thisRow = receipt.getRow(rowNumber + 1);
                                    List<ReceiptRowAttribute> attributesForThisRow = thisRow.getAttributes();
                                    String thisText = thisRow.getText();
                                    Integer[] rowAttributes = Cmd_RigaNormale;
                                    // COMPRESSED is checked after DOUBLE_HEIGHT, so a row carrying
                                    // both prints with the normal style.
                                    if (attributesForThisRow.contains(ReceiptRowAttribute.DOUBLE_HEIGHT)) {
                                        rowAttributes = Cmd_RigaMediaGrass;
                                    }
                                    if (attributesForThisRow.contains(ReceiptRowAttribute.COMPRESSED)) {
                                        rowAttributes = Cmd_RigaNormale;
                                    }
                                    // Unlike the payment path, rows here are not split at 24
                                    // characters. The newline comes after the text instead of
                                    // before it.
                                    if (attributesForThisRow.contains(attributeToPrint)) {
                                        writeOutputStream(printBuffer, rowAttributes);
                                        writeOutputStream(printBuffer, CenterPadding.pad(thisText, larghezza, 2, this, " ", new StringBuilder(), thisText));
                                        writeOutputStream(printBuffer, Cmd_Newline);
                                    }
                                }
                            }
                            // Blank trailing line of larghezza / 2 spaces, rounded down. The
                            // default width of 27 gives 13.
                            writeOutputStream(printBuffer, "" + padLeft(" ", (0 + larghezza) / 2));
                            writeOutputStream(printBuffer, Cmd_Newline);
                            writeOutputStream(printBuffer, Cmd_RigaNormale);
                            // feed paper
                            writeOutputStream(printBuffer, Cmd_PrintAndFeed);
                            printBuffer.add(Integer.valueOf(8));
                            // cut paper
                            writeOutputStream(printBuffer, Cmd_PaperCut);
                            writeOutputStream(printBuffer, Cmd_AcousticBuzz);
                        }
                    }
                    break;
                // Initialization prints a single slip with no merchant/customer filtering.
                case INIZIALIZZAZIONE:
                    EmvTransactionResult initResult = pos.initServiceStatus;
                    if (initResult != null) {
                        // print header
                        if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
                            writeOutputStreamHeaderInt(printBuffer, this.larghezza, true);
                        }
                        // feed new line
                        writeOutputStream(printBuffer, Cmd_Newline);
                        // print title
                        writeOutputStream(printBuffer, Cmd_RigaMediaGrass);
                        String title = resource.getString(R.string.pos_conn_init_title);
                        writeOutputStream(printBuffer, CenterPadding.pad(title, larghezza, 2, this, " ", new StringBuilder(), title));
                        writeOutputStream(printBuffer, Cmd_Newline);
                        writeOutputStream(printBuffer, Cmd_RigaNormale);
                        // print receipt
                        if (initResult.isReceiptAvailable()) {
                            final Receipt receipt = initResult.getReceipt();
                            for (int rowNumber = 0; rowNumber < receipt.getNumberOfRows(); rowNumber++) {
                                ReceiptRow thisRow = receipt.getRow(rowNumber + 1);
                                List<ReceiptRowAttribute> attributesForThisRow = thisRow.getAttributes();
                                String thisText = thisRow.getText();
                                Integer[] rowAttributes = Cmd_RigaNormale;
                                if (attributesForThisRow.contains(ReceiptRowAttribute.DOUBLE_HEIGHT)) {
                                    rowAttributes = Cmd_RigaMediaGrass;
                                }
                                if (attributesForThisRow.contains(ReceiptRowAttribute.COMPRESSED)) {
                                    rowAttributes = Cmd_RigaNormale;
                                }
                                {
                                    writeOutputStream(printBuffer, rowAttributes);
                                    writeOutputStream(printBuffer, CenterPadding.pad(thisText, larghezza, 2, this, " ", new StringBuilder(), thisText));
                                    writeOutputStream(printBuffer, Cmd_Newline);
                                }
                            }
                        }
                        writeOutputStream(printBuffer, "" + padLeft(" ", (0 + larghezza) / 2));
                        writeOutputStream(printBuffer, Cmd_Newline);
                        writeOutputStream(printBuffer, Cmd_RigaNormale);
                        // feed paper
                        writeOutputStream(printBuffer, Cmd_PrintAndFeed);
                        printBuffer.add(Integer.valueOf(8));
                        // cut paper
                        writeOutputStream(printBuffer, Cmd_PaperCut);
                        writeOutputStream(printBuffer, Cmd_AcousticBuzz);
                    }
                    break;
                // Session close follows the same single-slip, all-rows layout as initialization.
                case CHIUSURA_SESSIONE:
                    EmvTransactionResult sessionCloseResult = pos.closeSessionResult;
                    if (sessionCloseResult != null) {
                        // print header
                        if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
                            writeOutputStreamHeaderInt(printBuffer, this.larghezza, true);
                        }
                        // feed new line
                        writeOutputStream(printBuffer, Cmd_Newline);
                        // print title
                        writeOutputStream(printBuffer, Cmd_RigaMediaGrass);
                        String title = resource.getString(R.string.chiusura_pos);
                        writeOutputStream(printBuffer, CenterPadding.pad(title, larghezza, 2, this, " ", new StringBuilder(), title));
                        writeOutputStream(printBuffer, Cmd_Newline);
                        writeOutputStream(printBuffer, Cmd_RigaNormale);
                        // print receipt
                        if (sessionCloseResult.isReceiptAvailable()) {
                            final Receipt receipt = sessionCloseResult.getReceipt();
                            for (int rowNumber = 0; rowNumber < receipt.getNumberOfRows(); rowNumber++) {
                                ReceiptRow thisRow = receipt.getRow(rowNumber + 1);
                                List<ReceiptRowAttribute> attributesForThisRow = thisRow.getAttributes();
                                String thisText = thisRow.getText();
                                Integer[] rowAttributes = Cmd_RigaNormale;
                                if (attributesForThisRow.contains(ReceiptRowAttribute.DOUBLE_HEIGHT)) {
                                    rowAttributes = Cmd_RigaMediaGrass;
                                }
                                if (attributesForThisRow.contains(ReceiptRowAttribute.COMPRESSED)) {
                                    rowAttributes = Cmd_RigaNormale;
                                }
                                {
                                    writeOutputStream(printBuffer, rowAttributes);
                                    writeOutputStream(printBuffer, CenterPadding.pad(thisText, larghezza, 2, this, " ", new StringBuilder(), thisText));
                                    writeOutputStream(printBuffer, Cmd_Newline);
                                }
                            }
                        }
                        writeOutputStream(printBuffer, "" + padLeft(" ", (0 + larghezza) / 2));
                        writeOutputStream(printBuffer, Cmd_Newline);
                        writeOutputStream(printBuffer, Cmd_RigaNormale);
                        // feed paper
                        writeOutputStream(printBuffer, Cmd_PrintAndFeed);
                        printBuffer.add(Integer.valueOf(8));
                        // cut paper
                        writeOutputStream(printBuffer, Cmd_PaperCut);
                        writeOutputStream(printBuffer, Cmd_AcousticBuzz);
                    }
                    break;
                case GENERIC_PRINT:
                    // The same JSON string is parsed a second time, this time as a CPayPrint.
                    CPayPrint cPayPrint = GsonParser.parse(cPayPrintToPrinter, CPayPrint.class);
                    // Here the header does not depend on onlyPrint, unlike PRINT_FROM_SERVICE.
                    if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
                        writeOutputStreamHeaderInt(printBuffer, this.larghezza, true);
                    }
                    for (int i = 0; i < cPayPrint.getReceipt().getRows().size(); i++) {
                        CPayPrintingItem rigaStampa = cPayPrint.getReceipt().getRows().get(i);
                        // Rows with null text are skipped entirely and do not emit even a newline.
                        if (rigaStampa.getText() != null) {
                            String Riga;
                            CusProtocolImpl.StileCarattere stile = CusProtocolImpl.StileCarattere.Normale;
                            // Alignment values other than CENTER and RIGHT leave the text as is,
                            // with no padding or wrapping.
                            if (rigaStampa.getAlignment() == CPayPrintingItem.TEXT_ALIGNMENT_TYPE.CENTER) {
                                Riga = CenterPadding.pad(rigaStampa.getText(), larghezza, 2, this, " ", new StringBuilder(), rigaStampa.getText());
                            } else if (rigaStampa.getAlignment() == CPayPrintingItem.TEXT_ALIGNMENT_TYPE.RIGHT) {
                                Riga = RightPadding.pad(rigaStampa.getText(), larghezza, this, " ", new StringBuilder(), rigaStampa.getText());
                            } else {
                                Riga = rigaStampa.getText();
                            }
                            Integer[] newAttributes = Cmd_RigaNormale;
                            // BOLD maps to Cmd_RigaGrass only in this branch. COMPRESSED falls
                            // back to the normal style, since there is no compressed command.
                            if (rigaStampa.getAttributes() == CPayPrintingItem.TEXT_ATTRIBUTE_TYPE.DOUBLE_HEIGHT) {
                                newAttributes = Cmd_RigaMediaGrass;
                            } else if (rigaStampa.getAttributes() == CPayPrintingItem.TEXT_ATTRIBUTE_TYPE.BOLD) {
                                newAttributes = Cmd_RigaGrass;
                            } else if (rigaStampa.getAttributes() == CPayPrintingItem.TEXT_ATTRIBUTE_TYPE.COMPRESSED) {
                                newAttributes = Cmd_RigaNormale;
                            }
                            writeOutputStream(printBuffer, Cmd_Newline);
                            writeOutputStream(printBuffer, newAttributes);
                            writeOutputStream(printBuffer, Riga);
                        }
                    }
                    writeOutputStream(printBuffer, Cmd_PrintAndFeed);
                    printBuffer.add(Integer.valueOf(8));
                    writeOutputStream(printBuffer, Cmd_PaperCut);
                    writeOutputStream(printBuffer, Cmd_AcousticBuzz);
                    break;
                case PRINT_FROM_SERVICE:
                    CPayServiceRes.Receipt receiptData = GsonParser.parse(cPayPrintToPrinter, CPayPrint.class).getReceiptService();
                    // A double receipt has two copies: index 0 is the merchant copy and the
                    // following index is the customer copy.
                    int numCopies = 1;
                    if (receiptData.isDoubleReceipt()) {
                        numCopies = 2;
                    }
                    // copy 0 is the merchant copy, the following ones are customer copies
                    int i;
                    // printCopies narrows what is printed. With 1 on a double receipt, the loop
                    // starts at 1 and prints only the customer copy. With 2, numCopies becomes 1
                    // and only the merchant copy (index 0) prints. Any other value prints every
                    // copy: both for a double receipt, only index 0 otherwise.
                    if ((printCopies == 1) && (numCopies==2)) {
                        i = 1;
                    } else {
                        i = 0;
                    }
                    if (printCopies == 2) {
                        numCopies = 1;
                    }
                    for (; i<numCopies; i++) {
                        // The header is added only when the bytes are actually going to the port.
                        if ((StaticState.Impostazioni.StampaIntestazioneSuDocumenti) && (!onlyPrint)) {
                            writeOutputStreamHeaderInt(printBuffer, this.larghezza, true);
                        }
                        for (int rowInIteration=0; (rowInIteration < receiptData.getRows().size()); rowInIteration++) {
                            // Merchant rows print on copy 0 and customer rows on later copies.
                            // Rows flagged as neither-customer-nor-merchant print on every copy.
                            if (	((i==0) && receiptData.getRows().get(rowInIteration).isMerchant()) ||
                                    ((i>0) && receiptData.getRows().get(rowInIteration).isCustomer()) ||
                                    (receiptData.getRows().get(rowInIteration).isNoCustomerMerchant())
                                    ) {
                                String Riga = null;
                                if (receiptData.getRows().get(rowInIteration).getText()!=null) {
                                    Riga = receiptData.getRows().get(rowInIteration).getText();
                                } else {
                                    // A row with null text is skipped without a newline, even
                                    // though it passed the copy filter.
                                    continue;
                                }
                                // Alignment is compared by its string value. A null or unknown
                                // value leaves the text unpadded.
                                if (receiptData.getRows().get(rowInIteration).getAlignment() != null) {
                                    if (receiptData.getRows().get(rowInIteration).getAlignment().equals(Constants.TextAlignType.CENTER.getValue())) {
                                        Riga = CenterPadding.pad(Riga, larghezza, 2, this, " ", new StringBuilder(), Riga);
                                    } else if (receiptData.getRows().get(rowInIteration).getAlignment().equals(Constants.TextAlignType.RIGHT.getValue())) {
                                        Riga = RightPadding.pad(Riga, larghezza, this, " ", new StringBuilder(), Riga);
                                    }
                                }
                                Integer[] stampaAttributes = Cmd_RigaNormale;
                                // Compressed takes precedence over double height. Both end up with
                                // a style of their own, normal or medium-bold, never bold.
                                if (receiptData.getRows().get(rowInIteration).isCompressed()) {
                                    // riga compressa
                                    stampaAttributes = Cmd_RigaNormale;
                                } else if (receiptData.getRows().get(rowInIteration).isDoubleHeight()) {
                                    // double height
                                    stampaAttributes = Cmd_RigaMediaGrass;
                                }
                                writeOutputStream(printBuffer, Cmd_Newline);
                                writeOutputStream(printBuffer, stampaAttributes);		                                        // print attributes
                                writeOutputStream(printBuffer, Riga);
                            }
                        }
                        writeOutputStream(printBuffer, Cmd_PrintAndFeed);
                        printBuffer.add(Integer.valueOf(8));
                        writeOutputStream(printBuffer, Cmd_PaperCut);
                        writeOutputStream(printBuffer, Cmd_AcousticBuzz);
                    }
                    break;
                default:
                    break;
            }
            // The whole buffer is converted, including anything the caller had already placed in
            // externalBuffer.
            byte[] output = Converti.IntArrayToPrinterByteArray(printBuffer.toArray(new Integer[printBuffer.size()]), Boolean.FALSE);
            // With onlyPrint the output bytes are dropped here. The commands survive only in
            // externalBuffer, if the caller passed one.
            if (!onlyPrint) {
                try {
                    commPort.write(output, 0, output.length);
                    commPort.flush();
                } catch (Exception eWrite) {
                }
            }
            // SUCCESS is also returned when the type falls to default or the result object is
            // null. In those cases only the prior buffer contents, possibly nothing, are sent.
            return StampanteListener.RispostaStampante.SUCCESS;
        }
        return StampanteListener.RispostaStampante.ERRORE_GENERICO;
    }

}
