/*
 * Opens a date-picker dialog on the activity, preset to its selectedDate, with confirm and cancel
 * labels. The confirm choice goes to DatePickerOkListener, which receives this listener and,
 * through its field, the activity.
 */
package com.custom.posa;

import android.view.View;

import unnamed.CommonCallbacksImpl;
import unnamed.DatePickerOkListener;

public final class DatePickerClickListener implements View.OnClickListener
{
    public final UtilityPrenotazioni activity;


    public DatePickerClickListener(UtilityPrenotazioni activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CustomDialogs.createDialogDatePicker(
        activity,
        activity.getResources().getString(R.string.seleziona_data),
        activity.selectedDate,
        activity.getResources().getString(R.string.conferma),
        activity.getResources().getString(R.string.Annulla),
        new DatePickerOkListener(this),
        new CommonCallbacksImpl()
        );
    }
}
