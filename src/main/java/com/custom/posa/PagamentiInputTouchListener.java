/*
 * On the finger-up of a touch, focuses editTextInput, hides the soft keyboard, shows the cursor
 * and passes the field to PaymentFieldHelper.focusField.
 */
package com.custom.posa;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import unnamed.PaymentFieldHelper;

/**
 * Handles the touch on the editTextInput field.
 */
public final class PagamentiInputTouchListener implements View.OnTouchListener
{
    public final PagamentiActivity activity;

    public PagamentiInputTouchListener(PagamentiActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent me)
    {
        // Down and move events are consumed without any action, so the field's own touch handling
        // never runs.
        if (me.getAction() != MotionEvent.ACTION_UP)
            return true;
        final EditText editText = activity.findViewById(R.id.editTextInput);
        editText.requestFocus();
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken()
                , 0);
        editText.setCursorVisible(true);
        // contatoreD is set to colorIndex first, and the assigned value is the one passed to the
        // helper.
        PaymentFieldHelper.focusField(activity, activity.contatoreD = activity.colorIndex, editText);
        return true;
    }
}
