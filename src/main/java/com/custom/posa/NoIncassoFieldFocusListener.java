/*
 * Reacts to focus changes on the non-collected payment field. On gain it focuses the field, clears
 * a "0,00" placeholder and hands activity.codicePagamentoNoIncasso to
 * PaymentFieldHelper.focusField through activity.contatoreD; on loss it reformats the amount. In
 * both cases the field colour follows the new focus state.
 */
package com.custom.posa;

import android.view.View;
import android.widget.EditText;

import unnamed.PaymentFieldHelper;

public final class NoIncassoFieldFocusListener implements View.OnFocusChangeListener {
    public final PagamentiActivity activity;

    public NoIncassoFieldFocusListener(PagamentiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            EditText editText = activity.findViewById(R.id.text_pagamenti_noincasso);
            editText.requestFocus();
            editText.setCursorVisible(true);
            if (editText.getText().toString().equals("0,00")) {
                editText.setText("");
            }
            activity.contatoreD = activity.codicePagamentoNoIncasso;
            PaymentFieldHelper.focusField(activity, activity.contatoreD, editText);
        } else {
            PagamentiActivity.formatAmountField(activity, activity.findViewById(R.id.text_pagamenti_noincasso));
        }
        PagamentiActivity.updateFieldColor(activity, hasFocus, R.id.text_pagamenti_noincasso);
    }
}
