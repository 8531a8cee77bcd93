/*
 * Applies the same finger-up handling as editTextInput to text_pagamenti_noincasso: focus, hide
 * the keyboard, show the cursor, then pass the field to PaymentFieldHelper.focusField with
 * contatoreD set to codicePagamentoNoIncasso.
 */
package com.custom.posa;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import unnamed.PaymentFieldHelper;

/**
 * Handles the touch on the "non incasso" EditText field.
 */
public final class PagamentiNoIncassoTouchListener implements View.OnTouchListener
{
    public final PagamentiActivity activity;

    public PagamentiNoIncassoTouchListener(PagamentiActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent me)
    {
        // Only ACTION_UP does anything, and every event returns true, so none reaches the view's
        // default handler.
        if (me.getAction() != MotionEvent.ACTION_UP)
            return true;
        final EditText editText = activity.findViewById(R.id.text_pagamenti_noincasso);
        editText.requestFocus();
        final InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                .getWindowToken(), 0);
        editText.setCursorVisible(true);
        // Only the exact text "0,00" is cleared, so an amount already typed stays; "0.00" or "0"
        // is left as it is.
        if (editText.getText().toString().equals("0,00"))
        {
            editText.setText("");
        }
        PaymentFieldHelper.focusField(activity, activity.contatoreD = activity.codicePagamentoNoIncasso, editText);

        return true;
    }
}
