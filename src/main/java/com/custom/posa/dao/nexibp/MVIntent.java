/*
 * Builds the ACTION_VIEW intent that opens the "meal-voucher:" URI. The intent carries a payment
 * flag, a receipt flag, an amount and an operation code as extras, and MVResult reads the same
 * keys back from the reply.
 */
package com.custom.posa.dao.nexibp;

import android.content.Intent;
import android.net.Uri;

public class MVIntent {
    public static final int BP_NEXI_INTENT = 53129;

    private static final String destination = "meal-voucher:";
    private static final String needToInvokePaymentExtra = "needToInvokePayment";
    private static final String needToPrintReceiptExtra = "needToPrintReceipt";
    private static final String amountExtra = "amount";
    private static final String typeExtra = "type";

    /**
     * preOperation is stored under needToInvokePayment and postOperation under needToPrintReceipt.
     * type must not be null, since its code is read directly.
     */
    public static Intent getMVIntent(TypeOfOperation type, long amount, boolean preOperation,
                                     boolean postOperation) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(destination));
        intent.putExtra(needToInvokePaymentExtra, preOperation);
        intent.putExtra(needToPrintReceiptExtra, postOperation);
        intent.putExtra(amountExtra, amount);
        intent.putExtra(typeExtra, type.code);
        return intent;
    }

    /**
     * Gives the same intent as getMVIntent(GENERIC_PAYMENT, 0, true, true): both flags set and a
     * zero amount.
     */
    public static Intent getMVIntent(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(destination));
        intent.putExtra(needToInvokePaymentExtra, true);
        intent.putExtra(needToPrintReceiptExtra, true);
        intent.putExtra(amountExtra, 0L);
        intent.putExtra(typeExtra, TypeOfOperation.GENERIC_PAYMENT.code);
        return intent;
    }
}
