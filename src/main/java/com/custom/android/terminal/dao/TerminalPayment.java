/*
 * Carries one payment request for a table or customer, split over several amount fields, plus
 * item, clerk and receipt details, and converts it to and from a single fixed-width text line. The
 * line starts with '|' and holds each field at a set width in one fixed order; fromLineBuffer
 * reads that order through a shared cursor and toLineBuffer writes it, so the two must be changed
 * together. Money travels as whole hundredths: each amount is multiplied by 100 when written and
 * divided by 100 when read.
 */
package com.custom.android.terminal.dao;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TerminalPayment {
    public int Id_Table = 0;
    public int Id_Customer = 0;
    public int Clerk = 0;
    public String Description = "";
    public double amount_cash = 0;
    public double amount_debit = 0;
    public double amount_credit = 0;
    public double amount_creditcard = 0;
    public double amount_cpay = 0;
    public int goToDutch = 0;
    public int onlyPrice = 0;
    public double resultPrice = 0;
    public int quantity = 0;
    public long Id_Item = 0;
    public int isSF = 0;
    public int nonFiscale = 0;
    public int dematerialized = 0;
    public String dematerializedEmail = "";

    /**
     * Read and written as the last field on the line, at RECEIPT_MAX_LENGTH characters.
     */
    public String Receipt = "";

    private final static int GENERIC_DESCRIPTION_SIZE = 40;
    private final static int DEMATERIALIZED_MAIL_SIZE = 60;
    private final static int RECEIPT_MAX_LENGTH = 6000;

    public static TerminalPayment fromLineBuffer(String linebuffer) {
        // One-element array used as a cursor shared by every read call, so fields come out
        // strictly in sequence and each read must consume its full column width.
        int[] linebuffer_idx = new int[1];

        linebuffer_idx[0] = 0; TerminalPayment payment = new TerminalPayment();

        linebuffer_idx[0]++; // simulate headerchar ('|')

        payment.Id_Table = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        payment.Id_Customer = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        // Amounts arrive as hundredths: a stored 1250 becomes 12.5.
        payment.amount_cash = (TerminalUtils.read_double_from_str(linebuffer, linebuffer_idx, 8)/100);
        payment.amount_debit = (TerminalUtils.read_double_from_str(linebuffer, linebuffer_idx, 8)/100);
        payment.amount_credit = (TerminalUtils.read_double_from_str(linebuffer, linebuffer_idx, 8)/100);
        payment.amount_creditcard = (TerminalUtils.read_double_from_str(linebuffer, linebuffer_idx, 8)/100);
        payment.goToDutch = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        payment.onlyPrice = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        payment.quantity = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        // Id_Item is a long but is parsed here as an int from an 8-character column.
        payment.Id_Item = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        payment.isSF = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        payment.nonFiscale = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        payment.resultPrice = (TerminalUtils.read_double_from_str(linebuffer, linebuffer_idx, 8)/100);
        payment.Clerk = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        // Text columns sit between numeric ones at fixed widths, 40 here and 60 for the e-mail, so
        // any width change here must be mirrored in toLineBuffer.
        payment.Description = TerminalUtils.read_str_from_str_trimend(linebuffer, linebuffer_idx, GENERIC_DESCRIPTION_SIZE);
        payment.amount_cpay = (TerminalUtils.read_double_from_str(linebuffer, linebuffer_idx, 8)/100);
        payment.dematerialized = TerminalUtils.read_int_from_str(linebuffer, linebuffer_idx, 8);
        payment.dematerializedEmail = TerminalUtils.read_str_from_str_trimend(linebuffer, linebuffer_idx, DEMATERIALIZED_MAIL_SIZE);

        payment.Receipt = TerminalUtils.read_str_from_str_trimend(linebuffer, linebuffer_idx, RECEIPT_MAX_LENGTH);

        return payment;
    }

    public String toLineBuffer() {
        // Pads each integer to eight digits: 42 becomes "00000042".
        NumberFormat formatter = new DecimalFormat("00000000");
        // Fields are appended in exactly the order fromLineBuffer reads them; amounts are scaled
        // by 100 first, so 12.5 reaches custom8_format as 1250.0.
        StringBuilder done = new StringBuilder("|").append(formatter.format(Id_Table))
                .append(formatter.format(Id_Customer))
                .append(TerminalUtils.custom8_format(amount_cash*100))
                .append(TerminalUtils.custom8_format(amount_debit*100))
                .append(TerminalUtils.custom8_format(amount_credit*100))
                .append(TerminalUtils.custom8_format(amount_creditcard*100))
                .append(TerminalUtils.custom8_format(goToDutch))
                .append(formatter.format(onlyPrice))
                .append(formatter.format(quantity))
                .append(formatter.format(Id_Item))
                .append(formatter.format(isSF))
                .append(formatter.format(nonFiscale))
                .append(TerminalUtils.custom8_format(resultPrice*100))
                .append(formatter.format(Clerk))
                .append(TerminalUtils.fill_description_field(Description, ' ', GENERIC_DESCRIPTION_SIZE))
                .append(TerminalUtils.custom8_format(amount_cpay*100))
                .append(formatter.format(dematerialized))
                .append(TerminalUtils.fill_description_field(dematerializedEmail, ' ', DEMATERIALIZED_MAIL_SIZE))
                .append(TerminalUtils.fill_description_field(Receipt, ' ', RECEIPT_MAX_LENGTH))
                .append("\n");
        return done.toString();
    }
}
