/*
 * Manages focus on the fidelity amount field. On gaining focus the field shows its cursor, loses a
 * "0,00" placeholder and goes to PaymentFieldHelper with codicePagamentoFidelity, also stored in
 * contatoreD. On losing focus it is passed to formatAmountField. The field color follows hasFocus
 * either way.
 */
package com.custom.posa;

import android.view.View;
import android.widget.EditText;

import unnamed.PaymentFieldHelper;

public final class FidelityFocusListener implements View.OnFocusChangeListener
{
    public FidelityFocusListener(PagamentiActivity pagamentiActivity) {
        this.pagamentiActivity = pagamentiActivity;
    }

    public final PagamentiActivity pagamentiActivity;

    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus) {
            EditText field = (EditText) this.pagamentiActivity.findViewById(R.id.text_pagamenti_fidelity);
            field.requestFocus();
            field.setCursorVisible(true);
            if (field.getText().toString().equals("0,00")) {
                field.setText("");
            }
            // The inline assignment sets contatoreD to codicePagamentoFidelity before focusField
            // receives it.
            PaymentFieldHelper.focusField(this.pagamentiActivity, this.pagamentiActivity.contatoreD = pagamentiActivity.codicePagamentoFidelity, field);
        } else {
            PagamentiActivity.formatAmountField(this.pagamentiActivity, (EditText) this.pagamentiActivity.findViewById(R.id.text_pagamenti_fidelity));
        }
        // Called after both branches so the color always matches the new focus state.
        PagamentiActivity.updateFieldColor(this.pagamentiActivity, hasFocus, R.id.text_pagamenti_fidelity);
    }
}
