/*
 * Marks the cash payment button in the given dialog as activated and the credit-card button as
 * not, so only one payment type appears selected.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

public final class PaymentCashClickListener implements View.OnClickListener {

    public final Dialog dialog;
    
    public PaymentCashClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ((Button) dialog.findViewById(R.id.buttonPaymentTypeCash)).setActivated(true);
        ((Button) dialog.findViewById(R.id.buttonPaymentTypeCreditCard)).setActivated(false);
    }

}
