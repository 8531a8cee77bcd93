/*
 * Popup confirm handler that does the same window lookup as DeliveryServiceClickListener. It calls
 * esegui with false as the last argument, then closes the popup.
 */
package com.custom.posa;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;

import com.custom.posa.delivera.PrintManagerDeliveraService;
import com.custom.posa.utils.Converti;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DeliveryServiceConfirmListener implements CustomDialogs.OnClickButtonPopup {

    @Override
    public void onClickBtPopup(View v, Dialog dialog) {
        Date now = new Date();
        @SuppressLint("SimpleDateFormat") DateFormat format =
                new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The bounds are read fresh on each confirm, so settings changed while the popup is open
        // are used. A window with a null start or end is skipped.
        Date startA = Converti.dbDateToDate(StaticState.Impostazioni.Delivera_startServiceA);
        Date endA = Converti.dbDateToDate(StaticState.Impostazioni.Delivera_endServiceA);
        Date startB = Converti.dbDateToDate(StaticState.Impostazioni.Delivera_startServiceB);
        Date endB = Converti.dbDateToDate(StaticState.Impostazioni.Delivera_endServiceB);
        // Window A wins when both windows contain now. If neither matches, or there is no
        // instance, nothing is run.
        if (startA != null && endA != null && PrintManagerDeliveraService.dateCheck(startA, now, endA)) {
            if (PrintManagerDeliveraService.getInstance() != null) {
                PrintManagerDeliveraService.getInstance().esegui(startA, endA, now, false);
            }
        } else if (startB != null && endB != null && PrintManagerDeliveraService.dateCheck(startB, now, endB)) {
            if (PrintManagerDeliveraService.getInstance() != null) {
                PrintManagerDeliveraService.getInstance().esegui(startB, endB, now, false);
            }
        }
        // Runs whatever the lookup found, so the popup closes even when no window matched.
        dialog.dismiss();
    }

}
