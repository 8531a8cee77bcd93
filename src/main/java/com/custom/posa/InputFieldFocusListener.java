/*
 * Reacts to focus changes on the generic payment input field. On gain it focuses the field, clears
 * a "0,00" placeholder and hands activity.colorIndex to PaymentFieldHelper.focusField through
 * activity.contatoreD; on loss it reformats the amount. The field colour is not changed in either
 * case.
 */
package com.custom.posa;

import android.view.View;
import android.widget.EditText;

import unnamed.PaymentFieldHelper;

public final class InputFieldFocusListener implements View.OnFocusChangeListener {
    public final PagamentiActivity activity;

    public InputFieldFocusListener(PagamentiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            EditText editText = activity.findViewById(R.id.editTextInput);
            editText.requestFocus();
            editText.setCursorVisible(true);
            if (editText.getText().toString().equals("0,00")) {
                editText.setText("");
            }
            activity.contatoreD = activity.colorIndex;
            PaymentFieldHelper.focusField(activity, activity.contatoreD, editText);
        } else {
            PagamentiActivity.formatAmountField(activity, activity.findViewById(R.id.editTextInput));
        }
    }
}
