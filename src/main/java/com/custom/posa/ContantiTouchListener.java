/*
 * Turns a finger lift on the contanti amount field into focus on that field. It hides the soft
 * keyboard, shows the cursor and clears a "0,00" placeholder. It then resets contatoreD to 0 and
 * passes the field to PaymentFieldHelper.focusField.
 */
package com.custom.posa;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import unnamed.PaymentFieldHelper;

public final class ContantiTouchListener implements View.OnTouchListener
{
    public ContantiTouchListener(PagamentiActivity pagamentiActivity) {
        this.pagamentiActivity = pagamentiActivity;
    }

    public final PagamentiActivity pagamentiActivity;

    @Override
    public final boolean onTouch(View v, MotionEvent paramMotionEvent)
    {
        // Down and move events are swallowed without effect, so the work happens once per tap and
        // the default touch handling never runs.
        if (paramMotionEvent.getAction() != MotionEvent.ACTION_UP)
            return true;
        EditText field = (EditText) this.pagamentiActivity.findViewById(R.id.text_pagamenti_contanti);
        field.requestFocus();
        ((InputMethodManager)this.pagamentiActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(this.pagamentiActivity.getCurrentFocus().getWindowToken(), 0);
        field.setCursorVisible(true);
        if (field.getText().toString().equals("0,00")) {
            field.setText("");
        }
        // This field always uses index 0, while the cc and debit listeners copy selectedIndex or
        // selectedCount from the activity.
        this.pagamentiActivity.contatoreD = 0;
        PaymentFieldHelper.focusField(this.pagamentiActivity, this.pagamentiActivity.contatoreD, field);
        return true;
    }
}
