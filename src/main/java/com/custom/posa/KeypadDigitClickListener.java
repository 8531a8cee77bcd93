/*
 * Digit key of the dialog's numeric keypad: the pressed button's own label is appended to the
 * number in textViewNum, within the decimal limit.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.custom.posa.utils.Costanti;

import unnamed.StringAppender;

public final class KeypadDigitClickListener implements View.OnClickListener
{
    public final Mono_Activity monoActivity;
    public final Dialog dialog;

    public final int buttonIndex;

    public KeypadDigitClickListener(int buttonIndex,Dialog dialog,Mono_Activity monoActivity){

        this.monoActivity = monoActivity;
        this.dialog       = dialog;
        this.buttonIndex  = buttonIndex;
    }

    @Override
    public final void onClick(View view){
        String numCorrente = ((TextView) dialog.findViewById(R.id.textViewNum)).getText().toString();
        String task            = ((Button) view).getText().toString();

        // Mode 1 allows up to three decimal digits, any other mode none
        int maxDecimali = buttonIndex == 1 ? 3 : 0;
        int posSeparatore = numCorrente.indexOf(Costanti.separatore_decimale);
        // A digit is taken when there is no separator or fewer than maxDecimali digits follow it.
        // With three allowed, 12, separator, 5 has the separator at index 2 in length 4, and 2 >=
        // 1 accepts it. With 12, separator, 555, 2 >= 3 fails and the digit is refused.
        if (posSeparatore < 0 || posSeparatore >= numCorrente.length() - maxDecimali) {
            // An empty field or a lone 0 is replaced rather than extended, so pressing 7 on 0
            // shows 7, not 07.
            if (numCorrente.length() != 0 && !numCorrente.equalsIgnoreCase("0")) {
                numCorrente = StringAppender.concat(numCorrente, task);
            } else {
                numCorrente = task;
            }
        }

        ((TextView) dialog.findViewById(R.id.textViewNum)).setText(numCorrente);
    }
}
