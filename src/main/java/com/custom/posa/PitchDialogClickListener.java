/*
 * Writes the chosen pitch option back into the TextView it was built for, turning the dialog's row
 * index into a short label.
 */
package com.custom.posa;

import android.content.DialogInterface;
import android.widget.TextView;

public final class PitchDialogClickListener implements DialogInterface.OnClickListener 
{
    public final TextView view;

    public PitchDialogClickListener(TextView view) 
    {
        this.view = view;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) 
    {
        // Indexes follow the list order in changePitchValue: 0 normal, 1 bold, 2 double height;
        // any other index falls back to normal.
        if(which == 0)
        	view.setText(R.string.intestazione_pitch_normal);
        else
        	if(which == 1) 
        		view.setText(R.string.intestazione_pitch_bold);
        	else
        		if(which == 2) 
        			view.setText(R.string.intestazione_pitch_doubleHeight);
        		else
        			view.setText(R.string.intestazione_pitch_normal);
    }
}
