/*
 * Talks to an external card terminal over an Ethernet port, building framed ASCII requests and
 * reading its replies. The constructor turns the exchange on only when the stored IP address and
 * port are both non-empty and one of the two amount-exchange flags is set. functionExchange shows
 * a progress dialog and hands the work to an ExchangeRunnable on a new thread. Requests are framed
 * as STX (2), fixed-width fields, ETX (3) and a final XOR checksum byte; operationsPOS sizes the
 * frame per FUNCTION_TYPE and passes the body to one of four field writers. transactionPOS sends a
 * frame, checks for an ACK and reads the type-specific reply, and paymentReceipts optionally pulls
 * receipt chunks and posts the outcome to the UI thread; the dialog field set by
 * dialogConnection's callback is what the DismissDialogTask runnables close.
 */
package com.custom.PosExternal;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.custom.android.app2pay.App2Pay;
import com.custom.posa.CustomDialogs;
import com.custom.posa.NonFiscalConnection.CommPortEthernet;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.utils.Converti;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.BusyResponseRunner;
import unnamed.BuilderAppender;
import unnamed.ExchangeRunnable;
import unnamed.PaymentCompletionRunner;
import unnamed.StringAppender;
import unnamed.StringBuilderFactory;
import unnamed.TextWrapper;

public class PoSP17 {

    /**
     * Passed only to commPort.open; every read in transactionPOS and paymentReceipts uses its own
     * fixed 180000 timeout instead.
     */
    public int timeout = 30000;
    /**
     * Set true only by the constructor and reported by isValid; nothing in this class clears it
     * again.
     */
    public boolean exchangeEnabled = false;
    /**
     * Both stay null unless the constructor enables the exchange, and transactionPOS passes them
     * to commPort.open as they are; the port is kept as text.
     */
    public String ipAddress;
    public String port;
    /**
     * Only read and written through the accessor pair below; nothing in this class fills it.
     */
    public App2Pay.PaymentResult paymentResult;
    public CommPortEthernet commPort;
    /**
     * Null until the CustomDialogs callback in dialogConnection hands over the shown dialog; the
     * DismissDialogTask runnables dismiss whatever it holds.
     */
    public Dialog dialog;

    /**
     * The port object is always created, even when the exchange stays disabled.
     */
    public PoSP17() {
        commPort = new CommPortEthernet();
        // Both address and port settings must be non-empty; if either is empty the exchange stays
        // disabled and ipAddress and port stay null.
        if (!StaticState.Impostazioni.IP_Scambio_Importo.equals("") && !StaticState.Impostazioni.Port_Scambio_Importo.equals("")) {
            // Either flag is enough to enable; the Pax flag also adds the ECR print setup in
            // transactionPOS and the receipt polling in paymentReceipts.
            if (StaticState.Impostazioni.Enable_Scambio_Importo || StaticState.Impostazioni.Enable_Scambio_Importo_Pax) {
                ipAddress = StaticState.Impostazioni.IP_Scambio_Importo;
                port = StaticState.Impostazioni.Port_Scambio_Importo;
                exchangeEnabled = true;
            }
        }
    }

    /**
     * Open Thread and Start receiving the POS Messages
     */
    public void functionExchange(Activity activity, final String Terminal, String transactionTypeString, final String VoidPrintRecNb, final FUNCTION_TYPE functionTypeString) {
        // Only PAYMENT gets an amount line under the dialog text; the other types keep an empty
        // detail string.
        final int title;
        String sottotitolo = "";
        if (functionTypeString == FUNCTION_TYPE.PAYMENT) {
            title = R.string.pagam_elettronico;
            // For PAYMENT transactionTypeString carries the amount as digits: it is parsed as a
            // long, scaled by Converti.longToRelativeDouble with 2, and formatted with two
            // decimals in the default locale plus the currency symbol; a non-numeric value throws
            // NumberFormatException before any dialog is shown.
            sottotitolo = "\n\n" + String.format("%.2f %s", Converti.longToRelativeDouble(Long.parseLong(transactionTypeString), 2), StaticState.Impostazioni.getSimboloValuta());
        } else if (functionTypeString == FUNCTION_TYPE.VOID) {
            title = R.string.storno;
        } else if (functionTypeString == FUNCTION_TYPE.CLOSING) {
            title = R.string.chiusura_pos;
        } else if (functionTypeString == FUNCTION_TYPE.REPRINT) {
            title = R.string.ristampa;
        } else {
            // NONE and any other value leave title at 0, which is still passed to dialogConnection
            // as a string resource id.
            title = 0;
        }
        // The dialog is requested before the worker thread starts; the dialog field itself is
        // filled by the callback inside dialogConnection.
        dialogConnection(activity, title, R.string.continue_operation_pos, R.string.Annulla, sottotitolo);
        final FUNCTION_TYPE functionType = functionTypeString;

        // Socket traffic runs on a new thread so the UI thread is not blocked; ExchangeRunnable
        // receives this instance, the activity and every request argument, and no reference to the
        // thread is kept.
        new Thread(new ExchangeRunnable(this, Terminal, transactionTypeString, VoidPrintRecNb, functionType, activity)).start();
    }

    /**
     * Joins all receipt rows into one string, breaks it into 24-character lines and returns every
     * line followed by a newline. For an empty list the joined text is empty, split yields one
     * empty element, and the result is a single newline.
     */
    public String manageReceipt(ArrayList<String> input_rows) {
        String receipt = "";
        String ticket = "";
        for (int i = 0; i < input_rows.size(); i++) {
            ticket = ticket + input_rows.get(i);
        }
        // Wrapping counts newline characters already in the text as ordinary characters, so a line
        // can end before reaching 24 visible characters.
        ticket = addNewlineEvery24Chars(ticket);
        // String.split drops trailing empty strings, so newlines at the very end of the text add
        // no empty lines here.
        String[] arrLines = ticket.split("\n");

        for (int j = 0; j < arrLines.length; j++) {
            if (arrLines[j].length() > 24) arrLines[j] = arrLines[j].substring(0, 23) + "\n" + arrLines[j].substring(24);
            // Each line, the last one included, gets a newline, so the result always ends with
            // one.
            receipt = receipt + arrLines[j] + "\n";
        }

        return receipt;
    }

    /**
     * Inserts a newline after each full 24-character chunk except the last one. A 50-character
     * input becomes characters 0–23, newline, 24–47, newline, 48–49; a 48-character input gets no
     * trailing newline because at the second chunk endIndex equals the length. Empty input returns
     * an empty string.
     */
    public String addNewlineEvery24Chars(String input) {
        StringBuilder result = new StringBuilder();
        int startIndex = 0;

        while (startIndex < input.length()) {
            int endIndex = startIndex + 24;

            // Only the final chunk can be shorter than 24, so substring(startIndex) takes whatever
            // remains.
            if (endIndex < input.length())
                result.append(input.substring(startIndex, endIndex));
            else
                result.append(input.substring(startIndex)); // avoid going out of bound
            if (endIndex < input.length())
                result.append("\n");
            startIndex = endIndex;
        }

        return result.toString();
    }


    /**
     * Used to Create Payment Request
     *
     * @param terminal       string containig TID, or null to use the default TID
     * @param importo        string containing the ammount  ( i.e.: the value of 10.5 euro would be 00001050
     * @param identificativo string containing the ID
     * @return return the full Payment request to be sent on the socket
     */
    public byte[] operationsPOS(String terminal, String importo, String identificativo, FUNCTION_TYPE type) {
        // Write offset into the frame; each body writer returns the offset just past what it
        // wrote.
        int identifier = 0;

        // The 170-byte default is kept only for NONE; every other type replaces it with an array
        // sized exactly for its frame.
        byte[] exchange = new byte[170];
        // A null terminal becomes eight '0' characters, which also passes the length check below.
        if (terminal == null) {
            terminal = "00000000";
        }

        // For every type, even those whose writer ignores them, terminal and amount must be
        // exactly 8 characters and the identifier at most 128; any other length returns null, and
        // a null amount or identifier throws NullPointerException.
        if (terminal.length() != 8 || importo.length() != 8 || identificativo.length() > 128) return null;
        // Each size is 1 STX byte + body + ETX + checksum. The widths in payExchange sum to
        // 8+1+1+8+1+2+1+1+8+128+8 = 167, giving 170; closingExchange and voidExchange each sum to
        // 26, giving 29; reprintExchange sums to 22, giving 25.
        switch (type) {
            case PAYMENT: {
                exchange = new byte[170];
                break;
            }
            case CLOSING: {
                exchange = new byte[29];
                break;
            }
            case VOID: {
                exchange = new byte[29];
                break;
            }
            case REPRINT: {
                exchange = new byte[25];
                break;
            }
            // NONE keeps the 170-byte array and writes no body, so ETX lands at index 1, the
            // checksum at index 2 and the remaining 167 bytes stay zero.
            case NONE: {
            }
        }
        // Every frame starts with STX (2).
        exchange[identifier] = Converti.IntegerToByte(2);
        identifier++;

        switch (type) {
            case PAYMENT: {
                identifier = payExchange(terminal, importo, identificativo, exchange, identifier);
                break;
            }
            case CLOSING: {
                identifier = closingExchange(terminal, importo, identificativo, exchange, identifier);
                break;
            }
            case VOID: {
                identifier = voidExchange(terminal, importo, identificativo, exchange, identifier);
                break;
            }
            case REPRINT: {
                identifier = reprintExchange(terminal, importo, identificativo, exchange, identifier);
                break;
            }
        }

        // ETX follows the body directly; for the sized types this is the second-to-last index.
        exchange[identifier] = Converti.IntegerToByte(3);

        identifier++;
        // computeChecksum XORs every byte except the last, so the checksum has to go into the
        // final slot; this holds only because each body ends exactly at length - 2.
        exchange[identifier] = computeChecksum(exchange);
        return exchange;
    }

    /**
     * Used to Create a money exchange request
     *
     * @param terminal       string containig TID, or null to use the default TID
     * @param importo        string containing the ammount  ( i.e.: the value of 10.5 euro would be 00001050
     * @param identificativo string containing the ID
     * @return the full request to be sent on the socket
     */
    public static byte[] moneyExchange(String terminal, String importo, String identificativo) {
        if (terminal == null) {
            terminal = "00000000";
        }

        // Same length rules as operationsPOS; a failing check returns null.
        if (terminal.length() != 8 || importo.length() != 8 || identificativo.length() > 128) return null;
        // Always a PAYMENT-sized frame: STX, a 167-byte body, ETX at index 168 and the checksum at
        // 169.
        byte[] exchange = new byte[170];
        int identifier = 0;
        exchange[identifier] = Converti.IntegerToByte(2);
        identifier++;

        // TID and amount are copied one byte per character, so the layout assumes single-byte
        // characters.
        System.arraycopy(terminal.getBytes(), 0, exchange, identifier, terminal.length());
        identifier += terminal.length();
        identifier = TextWrapper.writeField("0", 0, exchange, identifier, 1, identifier, 1);
        identifier = TextWrapper.writeField("P", 0, exchange, identifier, 1, identifier, 1);
        // This field is the only one that differs from payExchange: it carries 00000001 instead of
        // 00000000.
        identifier = TextWrapper.writeField("00000001", 0, exchange, identifier, 8, identifier, 8);
        identifier = TextWrapper.writeField("0", 0, exchange, identifier, 1, identifier, 1);
        identifier = TextWrapper.writeField("00", 0, exchange, identifier, 2, identifier, 2);
        identifier = TextWrapper.writeField("0", 0, exchange, identifier, 1, identifier, 1);
        identifier = TextWrapper.writeField("0", 0, exchange, identifier, 1, identifier, 1);
        System.arraycopy(importo.getBytes(), 0, exchange, identifier, importo.length());
        identifier += importo.length();
        // %1$128s right-justifies the identifier in 128 characters with leading spaces, so "42"
        // becomes 126 spaces followed by 42; the length check above keeps it from exceeding 128.
        String identificativoString = String.format("%1$128s", identificativo);
        System.arraycopy(identificativoString.getBytes(), 0, exchange, identifier, identificativoString.length());
        identifier += identificativoString.length();
        identifier = TextWrapper.writeField("00000000", 0, exchange, identifier, 8, identifier, 8);

        // identifier already points at index 168 here, so ETX and checksum are written without
        // advancing it.
        exchange[identifier] = Converti.IntegerToByte(3);
        exchange[identifier + 1] = computeChecksum(exchange);
        return exchange;
    }

    /**
     * @param codiceTID string containing TID to be used
     * @param importo   string containing payment amount ( i.e.: the value of 10.5 euro would be 00001050
     * @param target    byte array to be used to Fill with PAYMENT request
     * @return returns the new position after fill
     */
    static public int payExchange(String codiceTID, String importo, String VoidPrintRecNb, byte[] target, int start) {

        // Fills the PAYMENT body starting at start and checks no lengths itself; operationsPOS has
        // already held TID and amount to 8 characters each.
        int identifier = start;
        System.arraycopy(codiceTID.getBytes(), 0, target, start, codiceTID.length());
        identifier += codiceTID.length();
        identifier = TextWrapper.writeField("0", 0, target, identifier, 1, identifier, 1);
        // This slot holds the type letter: 'P' here, 'S', 'C' and 'R' in the other writers, each
        // right after a '0' field.
        identifier = TextWrapper.writeField("P", 0, target, identifier, 1, identifier, 1);
        identifier = TextWrapper.writeField("00000000", 0, target, identifier, 8, identifier, 8);
        identifier = TextWrapper.writeField("0", 0, target, identifier, 1, identifier, 1);
        identifier = TextWrapper.writeField("00", 0, target, identifier, 2, identifier, 2);
        identifier = TextWrapper.writeField("0", 0, target, identifier, 1, identifier, 1);
        identifier = TextWrapper.writeField("0", 0, target, identifier, 1, identifier, 1);
        System.arraycopy(importo.getBytes(), 0, target, identifier, importo.length());
        identifier += importo.length();
        // The record number is right-justified in 128 characters, as in moneyExchange.
        String identificativoString = String.format("%1$128s", VoidPrintRecNb);
        System.arraycopy(identificativoString.getBytes(), 0, target, identifier, identificativoString.length());
        identifier += identificativoString.length();

        // Returns start + 167, which is 168 when called from operationsPOS right after STX.
        identifier = TextWrapper.writeField("00000000", 0, target, identifier, 8, identifier, 8);
        return identifier;
    }

    /**
     * @param codiceTID     string containing TID to be used
     * @param importo       not used
     * @param recordStorno1 not used
     * @param target        byte array to be used to Fill with Void request
     * @param start         starting index
     * @return the offset after fill
     */
    static public int voidExchange(String codiceTID, String importo, String recordStorno1, byte[] target, int start) {

        // Writes only the TID, '0', 'S' and fixed zero fields; importo and recordStorno1 are never
        // written. With start 1 it returns 27.
        int identifier = start;
        System.arraycopy(codiceTID.getBytes(), 0, target, identifier, codiceTID.length());
        identifier += codiceTID.length();
        identifier = TextWrapper.writeField("0", 0, target, identifier, 1, identifier, 1);
        identifier = TextWrapper.writeField("S", 0, target, identifier, 1, identifier, 1);
        identifier = TextWrapper.writeField("00000000", 0, target, identifier, 8, identifier, 8);
        identifier = TextWrapper.writeField("000000", 0, target, identifier, 6, identifier, 6);
        identifier = TextWrapper.writeField("0", 0, target, identifier, 1, identifier, 1);
        identifier = TextWrapper.writeField("0", 0, target, identifier, 1, identifier, 1);

        return identifier;

    }

    /**
     * Form a Bytes to close
     *
     * @param codiceTID     string containing TID to be used
     * @param importo       not used
     * @param recordStorno1 not used
     * @param target        byte array to be used to Fill with closing request
     * @param start         starting index
     * @return the offset after fill
     */

    static public int closingExchange(String codiceTID, String importo, String recordStorno1, byte[] target, int start) {
        // Writes the TID, '0', 'C' and fixed zero fields of widths 8, 1 and 7; with start 1 it
        // returns 27.
        int identifier = start;
        System.arraycopy(codiceTID.getBytes(), 0, target, identifier, codiceTID.length());
        identifier += codiceTID.length();
        identifier = TextWrapper.writeField("0", 0, target, identifier, 1, identifier, 1);
        identifier = TextWrapper.writeField("C", 0, target, identifier, 1, identifier, 1);
        identifier = TextWrapper.writeField("00000000", 0, target, identifier, 8, identifier, 8);
        identifier = TextWrapper.writeField("0", 0, target, identifier, 1, identifier, 1);
        identifier = TextWrapper.writeField("0000000", 0, target, identifier, 7, identifier, 7);

        return identifier;
    }

    /**
     * @param codiceTID     string containing TID to be used
     * @param importo       not used
     * @param recordStorno1 not used
     * @param target        byte array to be used to Fill with reprint request
     * @param start         starting index
     * @return the offset after fill
     */
    static public int reprintExchange(String codiceTID, String importo, String recordStorno1, byte[] target, int start) {
        // Writes the TID, '0', 'R', '1', '0' and ten zeros; with start 1 it returns 23.
        int identifier = start;
        System.arraycopy(codiceTID.getBytes(), 0, target, identifier, codiceTID.length());
        identifier += codiceTID.length();
        identifier = TextWrapper.writeField("0", 0, target, identifier, 1, identifier, 1);
        identifier = TextWrapper.writeField("R", 0, target, identifier, 1, identifier, 1);
        identifier = TextWrapper.writeField("1", 0, target, identifier, 1, identifier, 1);
        identifier = TextWrapper.writeField("0", 0, target, identifier, 1, identifier, 1);
        identifier = TextWrapper.writeField("0000000000", 0, target, identifier, 10, identifier, 10);

        return identifier;
    }

    /**
     * Get a byte array containing a status command
     *
     * @param codiceTermianle usually 8 chars long string
     * @return the controlled array
     */
    public static byte[] getStatus(String codiceTermianle) {
        // Layout is STX, the terminal code, '0', 's', ETX and checksum; only an 8-character code
        // fills exactly 13 bytes and leaves the checksum in the last slot.
        int identifier;

        byte[] status = new byte[13];
        identifier = 0;
        status[identifier] = 2;

        identifier++;
        System.arraycopy(codiceTermianle.getBytes(), 0, status, identifier, codiceTermianle.length());
        identifier += codiceTermianle.length();
        status[identifier] = '0';

        identifier++;
        status[identifier] = 's';

        identifier++;
        status[identifier] = 3;

        identifier++;
        status[identifier] = computeChecksum(status);

        return status;
    }

    /**
     * Builds a 14-byte frame: STX, eight '0' characters in the TID position, '0', 'E', '1', ETX,
     * and the checksum at index 13. It never uses a configured terminal code.
     */
    public byte[] enablePrintECR() {
        int identifier = 0;

        byte[] status = new byte[14];

        status[identifier] = Converti.IntegerToByte(2);
        identifier++;

        System.arraycopy("00000000".getBytes(), 0, status, identifier, 8);
        identifier += 8;

        System.arraycopy("0".getBytes(), 0, status, identifier, 1);
        identifier++;

        System.arraycopy("E".getBytes(), 0, status, identifier, 1);
        identifier++;

        System.arraycopy("1".getBytes(), 0, status, identifier, 1);
        identifier++;

        status[identifier] = Converti.IntegerToByte(3);
        identifier++;

        status[identifier] = computeChecksum(status);
        return status;
    }

    /**
     * Compute a checksum from byte array for request
     *
     * @param bytes The byte array to checksum
     * @return checksum
     */

    static public byte computeChecksum(byte[] bytes) {
        // Starts from 127 and XORs every byte except the last, since that slot holds the checksum
        // itself. For the frame {6, 3, ?} built in paymentReceipts: 127 ^ 6 = 121, then 121 ^ 3 =
        // 122. An array shorter than 2 bytes returns 127 unchanged.
        byte checksum = 127;

        for (int i = 0; i <= bytes.length - 2; i++)
            checksum = Converti.IntegerToByte(checksum ^ bytes[i]);

        return checksum;
    }

    /**
     * For developing, Return a nice string from byte array.
     *
     * @param value The byte array to represent
     * @return string for debugging
     */
    static public String describeBytes(byte[] value) {
        // Builds a readable trace for logging: STX, ETX, ACK and NAK by name, other bytes below 32
        // as two-digit hex, and every other byte as a character.
        String ret = "";
        for (int i = 0; i < value.length; i++) {
            // Bytes from 0x80 up are negative and also take the hex branch, where
            // Integer.toHexString sign-extends them, so 0x80 prints as |0xffffff80|; a single hex
            // digit is left-padded with zero, so 0 gives |0x00|.
            if (value[i] == 2)
                ret = StringAppender.concat(ret, "|STX|");
            else if (value[i] == 3)
                ret = StringAppender.concat(ret, "|ETX|");
            else if (value[i] == 6)
                ret = StringAppender.concat(ret, "|ACK|");
            else if (value[i] == 21)
                ret = StringAppender.concat(ret, "|NAK|");
            else if (value[i] < 32)
                ret = BuilderAppender.start(ret, "|0x").append(String.format("%2s", Integer.toHexString(value[i])).replace(" ", "0")).append("|").toString();
            else
                ret = StringBuilderFactory.create(ret).append((char) value[i]).toString();
        }

        return ret;
    }

    /**
     * A failing open throws IOException to the caller without reaching close. After that, any
     * exception is printed and reported to paymentResult as a failure, and close still runs.
     * Receipt chunks are read in paymentReceipts while the port is still open.
     */
    public void transactionPOS(Activity activity, byte[] message0, byte[] response, FUNCTION_TYPE type) throws IOException {


        commPort.open(ipAddress, port, timeout);

        try {

            // Configuro la stampa POS come ECR
            if (StaticState.Impostazioni.Enable_Scambio_Importo_Pax) {
                // In Pax mode the terminal first receives the ECR print frame; its 3-byte reply is
                // read and not checked further.
                commPort.write(enablePrintECR(), 0, enablePrintECR().length);
                byte[] ack = new byte[3];
                commPort.read(ack, 180000);
            }
            // The caller-sized response buffer receives the terminal's first reply, and only its
            // byte 0 decides what follows.
            commPort.write(message0, 0, message0.length);
            commPort.read(response, 180000);

            // 6 is ACK; any other first byte is reported as a busy terminal through
            // BusyResponseRunner.
            if (response[0] == 6) {
                // This 118-byte buffer is replaced in every case; REPRINT reads no second reply at
                // all.
                byte[] message2 = new byte[118];
                byte[] codifica;

                switch (type) {
                    case PAYMENT: {
                        // A PAYMENT result can be preceded by blocks: a lead byte of 1 is followed
                        // by 21 bytes that are read and discarded, then the next lead byte is
                        // read; the first lead byte that is not 1 is also discarded before the
                        // 118-byte result is read.
                        message2 = new byte[1];
                        commPort.read(message2, 180000);
                        while (message2[0] == 1) {
                            byte[] message3 = new byte[21];
                            commPort.read(message3, 180000);
                            message2 = new byte[1];
                            commPort.read(message2, 180000);
                        }
                        message2 = new byte[118];
                        codifica = new byte[118];
                        commPort.read(message2, 180000);
                        // Copies the first 117 result bytes to codifica[1..117] behind an STX, so
                        // codifica[i] is message2[i - 1]; the status below is therefore
                        // message2[10] and [11], and the last byte received is dropped.
                        System.arraycopy(message2, 0, codifica, 1, 117);

                        codifica[0] = 2;
                        //verificare lo status dei byte 11 - 12 = 48 48
                        byte[] status = {codifica[11], codifica[12]};

                        // Success means both status characters are '0' (48).
                        paymentReceipts(activity, codifica, status[0] == '0' && status[1] == '0', type);
                        break;
                    }
                    case VOID: {
                        // VOID reads an 87-byte result and, unlike PAYMENT, takes the status
                        // directly from its indexes 11 and 12.
                        message2 = new byte[87];
                        commPort.read(message2, 180000);

                        byte[] status = {message2[11], message2[12]};
                        paymentReceipts(activity, message2, status[0] == '0' && status[1] == '0', type);

                        break;
                    }
                    case CLOSING: {
                        // CLOSING reads 47 bytes, with the status in the same position as VOID.
                        message2 = new byte[47];
                        commPort.read(message2, 180000);
                        //verificare lo status dei byte 11 - 12 = 48 48

                        byte[] status = {message2[11], message2[12]};
                        paymentReceipts(activity, message2, status[0] == '0' && status[1] == '0', type);
                        break;
                    }
                    case REPRINT: {
                        // REPRINT has no result frame; the ACK buffer itself is passed on and
                        // always counts as success.
                        paymentReceipts(activity, response, true, type);
                        break;
                    }
                }
            } else {
                // Logs the rejected reply before reporting the busy state.
                Log.d("Tommm", describeBytes(response));
                PoSP17Response poSResponse = new PoSP17Response();
                poSResponse.setError("Pos Occupato");
                // All reporting goes through runOnUiThread so the runners execute on the main
                // thread.
                activity.runOnUiThread(new BusyResponseRunner(this, poSResponse));
            }

        } catch (Exception e) {
            // Any exception after open is reported as an unsuccessful completion, with the
            // exception text as the error.
            e.printStackTrace();
            PoSP17Response poSResponse = new PoSP17Response();
            poSResponse.setError(e.toString());
            activity.runOnUiThread(new PaymentCompletionRunner(this, false, poSResponse));
        }

        // Runs after both the normal path and the catch block, so the port is closed unless open
        // itself failed.
        commPort.close();
    }

    /**
     * Extracts the text of each receipt chunk: the bytes from index 11 up to the last ETX, with a
     * set of control and punctuation bytes turned into spaces. The byte arrays in the list are
     * changed in place.
     */
    public ArrayList<String> ticketPos(ArrayList<byte[]> response) {
        ArrayList<String> stringBuilder = new ArrayList<>();

        try {

            for (byte[] ar2 : response) {
                // Text starts at index 11 in every chunk; fine ends up as the length from there to
                // the last ETX byte.
                int inizio = 11;
                int fine = 0;
                for (int i = 0; i < ar2.length; i++) {
                    // The ETX test runs before the replacement below turns that byte into a space.
                    // With ETX at index 50, fine is 39 and bytes 11 to 49 are kept; with no ETX
                    // fine stays 0 and the chunk yields an empty string.
                    if (ar2[i] == 3)
                        fine = i - inizio;

                    // Replaces }, ~, DEL, {, |, ^, ESC, ETX and EOT with spaces; ESC is the end
                    // marker that paymentReceipts looks for.
                    if (ar2[i] == (byte) 0x7d /*} */
                            || ar2[i] == (byte) 0x7e  /*~*/
                            || ar2[i] == (byte) 0x7f /*DEL*/
                            || ar2[i] == (byte) 0x7b /*{*/
                            || ar2[i] == (byte) 0x7c  /*| */
                            || ar2[i] == (byte) 0x5e  // 94
                            || ar2[i] == (byte) 0x1b  // 27
                            || ar2[i] == (byte) 0x03  // 03
                            || ar2[i] == (byte) 0x04  // 04

                    )
                        ar2[i] = ' ';
                }

                byte[] value3 = new byte[fine];
                System.arraycopy(ar2, inizio, value3, 0, fine);
                // Decoded with the platform default charset.
                String scontrino = new String(value3);
                stringBuilder.add(scontrino);
            }
        } catch (Exception e) {
            // An ETX before index 11 makes fine negative, so the array allocation throws; this
            // ends the whole loop, later chunks are skipped, and the strings gathered so far are
            // returned.
            e.printStackTrace();
        }

        return stringBuilder;

    }


    /**
     * Builds the PoSP17Response for a finished exchange, fetches the printed receipt from the
     * terminal in Pax mode, and always posts the result to the UI thread with
     * PaymentCompletionRunner.
     */
    public void paymentReceipts(Activity activity, byte[] response, boolean status, FUNCTION_TYPE type) {
        PoSP17Response POSResponse = new PoSP17Response();
        if (type == FUNCTION_TYPE.PAYMENT) {
            // The card digit sits at index 48 of the STX-prefixed PAYMENT frame; subtracting '0'
            // turns the ASCII digit into a number, and setCard keeps 2 and maps every other value
            // to 1.
            POSResponse.setCard(response[48] - '0');
        }

        // On failure the 24 bytes from index 13 hold the error text, and trim removes surrounding
        // spaces.
        if (!status) {
            byte[] value = new byte[24];
            System.arraycopy(response, 13, value, 0, value.length);
            POSResponse.setError(new String(value).trim());
        }

        // Receipt chunks are fetched only in Pax mode, while transactionPOS still has the port
        // open.
        if (StaticState.Impostazioni.Enable_Scambio_Importo_Pax) {
            try {
                // A fixed ACK frame: 6, ETX, then checksum 122 from computeChecksum (127 ^ 6 ^ 3).
                byte[] message2 = new byte[3];
                message2[0] = 6;
                message2[1] = 3;
                message2[2] = computeChecksum(message2);

                ArrayList<byte[]> ticket = new ArrayList<>();

                // Each pass sends the same ACK frame and reads a 214-byte chunk; there is no pass
                // limit, so only the conditions below or an exception end the loop.
                while (true) {
                    boolean finito = false;
                    byte[] message3 = new byte[214];
                    commPort.write(message2, 0, 3);
                    commPort.read(message3, 180000);
                    Log.d("transactionPOS ticket", describeBytes(message3));

                    // An ESC byte (27) anywhere in the chunk marks it as the last one.
                    for (int i = 0; i < message3.length; i++) {
                        if (message3[i] == 27)
                            finito = true;
                    }

                    // A chunk whose first byte is 0 is not stored, and without an ESC it does not
                    // end the loop either.
                    if (message3[0] != 0) {
                        ticket.add(message3);
                    }
                    // A stored chunk with 'S' at index 10 and no ESC leads to another pass; any
                    // other stored chunk ends the loop.
                    if (finito || (message3[0] != 0 && message3[10] != 'S'))
                        break;
                }

                // Chunk bytes become text in ticketPos, 24-character lines in manageReceipt and a
                // print object in getReceiptObj.
                POSResponse.setReceipt(POSResponse.getReceiptObj(manageReceipt(ticketPos(ticket)), type));

            } catch (Exception e) {
                // A failure while fetching leaves the receipt unset, but the result is still
                // posted below with the status taken from the reply.
                e.printStackTrace();
            }
        }
        activity.runOnUiThread(new PaymentCompletionRunner(this, status, POSResponse));
    }

    /**
     * Shows a one-button dialog titled by the title resource, with the subTitle text plus a space
     * and dettaglio as its message; the callback stores the created Dialog in the dialog field and
     * hides its progress-bar text.
     */
    public void dialogConnection(final Activity activity, int title, int subTitle, int buttonLabel, String dettaglio) {
        CustomDialogs.createDialog1Bt(
                activity,
                activity.getResources().getString(title),
                activity.getResources().getString(subTitle) + " " + dettaglio,
                "",
                null,
                0,
                new CustomDialogs.OnDialogShare() {
                    @Override
                    public void onDialogShare(Dialog mDialog) {
                        dialog = mDialog;
                        ((TextView) dialog.findViewById(R.id.a5_popup_2bt_progressBartxt)).setVisibility(View.GONE);
                    }
                }
        );
    }

    /**
     * Returns the constructor's decision; settings changed later are not read again.
     */
    public boolean isValid() {
        return exchangeEnabled;
    }

    public App2Pay.PaymentResult getPaymentResult() {
        return paymentResult;
    }

    public void setPaymentResult(App2Pay.PaymentResult paymentResult) {
        this.paymentResult = paymentResult;
    }

    /**
     * NONE has no request body; operationsPOS still frames it, and functionExchange gives it no
     * title.
     */
    public enum FUNCTION_TYPE {
        PAYMENT,
        VOID,
        CLOSING,
        REPRINT,
        NONE
    }
}
