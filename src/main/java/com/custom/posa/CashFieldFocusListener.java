/*
 * Reacts to focus changes on the cash amount field of the payment screen. On gain it focuses the
 * field, clears a "0,00" placeholder and hands code 0 to PaymentFieldHelper.focusField through
 * activity.contatoreD; on loss it reformats the amount. In both cases the field colour follows the
 * new focus state.
 */
package com.custom.posa;

import android.view.View;
import android.widget.EditText;

import unnamed.PaymentFieldHelper;

public final class CashFieldFocusListener implements View.OnFocusChangeListener {
    public final PagamentiActivity activity;

    public CashFieldFocusListener(PagamentiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            EditText editText = activity.findViewById(R.id.text_pagamenti_contanti);
            editText.requestFocus();
            editText.setCursorVisible(true);
            if (editText.getText().toString().equals("0,00")) {
                editText.setText("");
            }
            // Cash uses the fixed code 0 rather than a value read from the activity.
            activity.contatoreD = 0;
            PaymentFieldHelper.focusField(activity, activity.contatoreD, editText);
        } else {
            PagamentiActivity.formatAmountField(activity, activity.findViewById(R.id.text_pagamenti_contanti));
        }
        PagamentiActivity.updateFieldColor(activity, hasFocus, R.id.text_pagamenti_contanti);
    }
}
