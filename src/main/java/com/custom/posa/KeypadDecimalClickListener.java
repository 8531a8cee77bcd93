/*
 * Decimal-separator key of the dialog's numeric keypad: a click reads the number text and writes
 * it back, possibly with the separator added.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.custom.posa.utils.Costanti;

import unnamed.StringAppender;

public final class KeypadDecimalClickListener implements View.OnClickListener
{
    public final Mono_Activity monoActivity;
    public final Dialog dialog;

    public final int mode;

    public KeypadDecimalClickListener(int mode,Dialog dialog,Mono_Activity monoActivity){

        this.monoActivity = monoActivity;
        this.dialog       = dialog;
        this.mode         = mode;
    }

    @Override
    public final void onClick(View view){
        String numCorrente = ((TextView) dialog.findViewById(R.id.textViewNum)).getText().toString();
        // Mode 0 leaves the text unchanged. Any other mode appends Costanti.separatore_decimale
        // only when none is present, so a second press does nothing, and an empty field gets the
        // separator alone.
        if (mode != 0) {
            if (numCorrente.indexOf(Costanti.separatore_decimale) < 0) {
                numCorrente = StringAppender.concat(numCorrente, Costanti.separatore_decimale);
            }
        }
        ((TextView) dialog.findViewById(R.id.textViewNum)).setText(numCorrente);
    }
}
