/*
 * Marks the credit-card payment button in the given dialog as activated and the cash button as
 * not, so only one payment type appears selected.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

public final class PaymentCardClickListener implements View.OnClickListener {

    public final Dialog dialog;
    
    public PaymentCardClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ((Button) dialog.findViewById(R.id.buttonPaymentTypeCash)).setActivated(false);
        ((Button) dialog.findViewById(R.id.buttonPaymentTypeCreditCard)).setActivated(true);
    }

}
