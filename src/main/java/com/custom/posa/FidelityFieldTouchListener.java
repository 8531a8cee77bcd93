/*
 * Activates the fidelity payment amount field on touch release. It focuses the field, hides the
 * soft keyboard, clears a "0,00" placeholder and passes the fidelity payment code to
 * PaymentFieldInput.focusField.
 */
package com.custom.posa;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class FidelityFieldTouchListener implements View.OnTouchListener {

    public final PagamentiActivity activity;

    public FidelityFieldTouchListener(PagamentiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returning true for non-UP events consumes them, so down and move touches are swallowed
        // without any action.
        if (event.getAction() != MotionEvent.ACTION_UP)
            return true;
        EditText text = activity.findViewById(R.id.text_pagamenti_fidelity);
        text.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        text.setCursorVisible(true);
        if (text.getText().toString().equals("0,00"))
            text.setText("");
        // The shared contatoreD field is switched to the fidelity code, replacing whatever payment
        // code the last touched field set.
        activity.contatoreD =  activity.codicePagamentoFidelity;
        unnamed.PaymentFieldInput.focusField(activity, activity.contatoreD, text);
        return true;
    }
}
