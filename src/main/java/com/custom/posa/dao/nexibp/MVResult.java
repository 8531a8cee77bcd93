/*
 * Reads the extras of a meal-voucher reply into a read-only result: operation type, the type that
 * was chosen, amounts, the two flags and an optional receipt. The extra keys match those written
 * by MVIntent. Any failure while reading becomes one generic Exception, so callers only ever see
 * its fixed message.
 */
package com.custom.posa.dao.nexibp;

import android.content.Intent;

import com.google.gson.Gson;

public class MVResult {
    private static final String destination = "meal-voucher:";
    private static final String needToInvokePaymentExtra = "needToInvokePayment";
    private static final String needToPrintReceiptExtra = "needToPrintReceipt";
    private static final String amountExtra = "amount";
    private static final String receiptExtra = "receipt";
    private static final String totalpayedExtra = "totalpayed";
    private static final String remainderExtra = "remainder";
    private static final String typeExtra = "type";
    private static final String typeSelectedExtra = "typeSelected";

    private TypeOfOperation type;
    private TypeOfOperation typeSelected;
    private long amount=0;
    private boolean receiptPrinterByMVApp;
    private boolean paymentExecutedByMVApp;
    private Receipt receipt = null;
    private long totalPayed;
    private long remainder;

    /**
     * Missing extras fall back to defaults: type to GENERIC_PAYMENT (code 0), typeSelected to
     * type's own code, the longs to 0 and the flags to false.
     */
    public MVResult(Intent intent) throws Exception {

        try {
            // An unknown code such as 9 makes get return null. The next line then throws when it
            // reads type.code, and the catch turns that into the generic exception.
            type = TypeOfOperation.get(intent.getIntExtra(typeExtra, TypeOfOperation.GENERIC_PAYMENT.code));
            typeSelected = TypeOfOperation.get(intent.getIntExtra(typeSelectedExtra, type.code));
            amount = intent.getLongExtra(amountExtra, 0);
            totalPayed = intent.getLongExtra(totalpayedExtra, 0);
            remainder = intent.getLongExtra(remainderExtra, 0);
            receiptPrinterByMVApp = intent.getBooleanExtra(needToPrintReceiptExtra, false);
            // The receipt JSON is parsed only when the reply says the receipt was not printed for
            // us. When needToPrintReceipt is true, receipt stays null. Gson returns null for a
            // null string, so a missing receipt extra also leaves it null.
            if (!receiptPrinterByMVApp) {
                Gson gson = new Gson();
                receipt = gson.fromJson(intent.getStringExtra(receiptExtra), Receipt.class);
            }
            paymentExecutedByMVApp = intent.getBooleanExtra(needToInvokePaymentExtra, false);
        }catch (Exception e){
            throw new Exception("The data you are trying to parse doesn't come from Meal Voucher App");
        }
    }

    public long getAmount() {
        return amount;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public long getRemainder() {
        return remainder;
    }

    public long getTotalPayed() {
        return totalPayed;
    }

    public TypeOfOperation getType() {
        return type;
    }

    public TypeOfOperation getTypeSelected() {
        return typeSelected;
    }

    public boolean isPaymentExecutedByMVApp() {
        return paymentExecutedByMVApp;
    }

    public boolean isReceiptPrinterByMVApp() {
        return receiptPrinterByMVApp;
    }
}
