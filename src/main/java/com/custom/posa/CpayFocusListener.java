/*
 * Manages focus on the cpay amount field. On gaining focus the field shows its cursor, drops a
 * "0,00" placeholder and is handed to PaymentFieldHelper with codicePagamentoCpay, which is also
 * stored in contatoreD. On losing focus, formatAmountField is applied to the field's text. The
 * field color is updated in both cases.
 */
package com.custom.posa;

import android.view.View;
import android.widget.EditText;

import unnamed.PaymentFieldHelper;

public final class CpayFocusListener implements View.OnFocusChangeListener
{
    public CpayFocusListener(PagamentiActivity pagamentiActivity) {
        this.pagamentiActivity = pagamentiActivity;
    }

    public final PagamentiActivity pagamentiActivity;

    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus == true) {
            EditText field = (EditText) this.pagamentiActivity.findViewById(R.id.text_pagamenti_cpay);
            field.requestFocus();
            field.setCursorVisible(true);
            if (field.getText().toString().equals("0,00")) {
                field.setText("");
            }
            // The inline assignment makes contatoreD equal codicePagamentoCpay before focusField
            // reads it.
            PaymentFieldHelper.focusField(this.pagamentiActivity, this.pagamentiActivity.contatoreD = pagamentiActivity.codicePagamentoCpay, field);
        } else {
            PagamentiActivity.formatAmountField(pagamentiActivity,
                    (EditText) this.pagamentiActivity.findViewById(R.id.text_pagamenti_cpay));
        }
        // Runs after either branch, with hasFocus telling updateFieldColor which of the two states
        // to show.
        PagamentiActivity.updateFieldColor(pagamentiActivity, hasFocus, R.id.text_pagamenti_cpay);
    }
}
