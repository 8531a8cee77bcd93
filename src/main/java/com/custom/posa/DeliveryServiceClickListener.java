/*
 * On click, finds which of two configured service windows, A or B, contains the current time. It
 * then asks the shared PrintManagerDeliveraService instance to run for that window, passing true
 * as the last argument.
 */
package com.custom.posa;

import android.annotation.SuppressLint;
import android.view.View;

import com.custom.posa.delivera.PrintManagerDeliveraService;
import com.custom.posa.utils.Converti;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DeliveryServiceClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        Date now = new Date();
        @SuppressLint("SimpleDateFormat") DateFormat format =
                new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The four bounds are read from StaticState.Impostazioni through Converti.dbDateToDate on
        // every click. A window whose start or end is null is skipped.
        Date startA = Converti.dbDateToDate(StaticState.Impostazioni.Delivera_startServiceA);
        Date endA = Converti.dbDateToDate(StaticState.Impostazioni.Delivera_endServiceA);
        Date startB = Converti.dbDateToDate(StaticState.Impostazioni.Delivera_startServiceB);
        Date endB = Converti.dbDateToDate(StaticState.Impostazioni.Delivera_endServiceB);
        // Window A is checked first, so when both windows contain now, only A runs. When neither
        // does, nothing happens.
        if (startA != null && endA != null && PrintManagerDeliveraService.dateCheck(startA, now, endA)) {
            // If getInstance() returns null, the click does nothing.
            if (PrintManagerDeliveraService.getInstance() != null) {
                PrintManagerDeliveraService.getInstance().esegui(startA, endA, now, true);
            }
        } else if (startB != null && endB != null && PrintManagerDeliveraService.dateCheck(startB, now, endB)) {
            if (PrintManagerDeliveraService.getInstance() != null) {
                PrintManagerDeliveraService.getInstance().esegui(startB, endB, now, true);
            }
        }
    }

}
