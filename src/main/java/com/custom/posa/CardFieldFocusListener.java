/*
 * Reacts to focus changes on the card amount field of the payment screen. On gain it focuses the
 * field, clears a "0,00" placeholder, stores activity.selectedIndex in activity.contatoreD and
 * passes both to PaymentFieldHelper.focusField; on loss it reformats the amount. In both cases the
 * field colour follows the new focus state.
 */
package com.custom.posa;

import android.view.View;
import android.widget.EditText;

import unnamed.PaymentFieldHelper;

public final class CardFieldFocusListener implements View.OnFocusChangeListener {
    public final PagamentiActivity activity;

    public CardFieldFocusListener(PagamentiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            EditText editText = activity.findViewById(R.id.text_pagamenti_cc);
            // Focus is requested on the field found by id, not on the view v passed in.
            editText.requestFocus();
            editText.setCursorVisible(true);
            if (editText.getText().toString().equals("0,00")) {
                editText.setText("");
            }
            activity.contatoreD = activity.selectedIndex;
            PaymentFieldHelper.focusField(activity, activity.contatoreD, editText);
        } else {
            PagamentiActivity.formatAmountField(activity, activity.findViewById(R.id.text_pagamenti_cc));
        }
        PagamentiActivity.updateFieldColor(activity, hasFocus, R.id.text_pagamenti_cc);
    }
}
