/*
 * Implements backspace on the numeric keypad dialog by dropping the last character shown in its
 * textViewNum display.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

/**
 * Cancella un carattere dalla tastiera numerica.
 */
public final class NumpadBackspaceListener implements View.OnClickListener {

    public final Mono_Activity activity;
    public final Dialog dialog;

    public NumpadBackspaceListener(Mono_Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The display never becomes empty. "123" becomes "12", but a single character such as "7",
        // or empty text, becomes "0".
        String result = "0";
        String tempString = ((TextView) this.dialog.findViewById(R.id.textViewNum)).getText().toString();

        if (tempString.length() > 1) {
            result = tempString.substring(0, tempString.length() - 1);
        }

        ((TextView) this.dialog.findViewById(R.id.textViewNum)).setText(result);
    }
}
