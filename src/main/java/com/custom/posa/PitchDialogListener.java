/*
 * Writes the print-size name picked in a dialog into one label: item 0 is normal, 1 bold, 2 double
 * height.
 */
package com.custom.posa;

import android.content.DialogInterface;
import android.widget.TextView;

public final class PitchDialogListener implements DialogInterface.OnClickListener {
    public final TextView target;

    public PitchDialogListener(TextView target) {
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == 0) {
            target.setText(R.string.intestazione_pitch_normal);
        } else if (i == 1) {
            target.setText(R.string.intestazione_pitch_bold);
        } else if (i == 2) {
            target.setText(R.string.intestazione_pitch_doubleHeight);
        } else {
            target.setText(R.string.intestazione_pitch_normal);
        }
    }
}
