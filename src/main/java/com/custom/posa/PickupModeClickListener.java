/*
 * Opposite of DeliveryModeClickListener on the same dialog: it selects button_popup_ritiro and
 * turns the address inputs off.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public final class PickupModeClickListener implements View.OnClickListener {

    public final Dialog dialog;
    
    public PickupModeClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The address layouts are dimmed to 0.2 alpha rather than hidden, so they keep their space.
     * Their EditTexts are disabled so no address can be typed until delivery mode is chosen again.
     */
    @Override
    public void onClick(View v) {
        ((Button) dialog.findViewById(R.id.button_popup_ritiro)).setActivated(true);
        ((Button) dialog.findViewById(R.id.button_popup_consegna)).setActivated(false);
        ((LinearLayout) dialog.findViewById(R.id.layoutViaAsporto)).setAlpha(0.2f);
        ((LinearLayout) dialog.findViewById(R.id.layoutNumCivicoAsporto)).setAlpha(0.2f);
        ((EditText) dialog.findViewById(R.id.viaAsporto)).setEnabled(false);
        ((EditText) dialog.findViewById(R.id.numCivicoAsporto)).setEnabled(false);
    }

}
