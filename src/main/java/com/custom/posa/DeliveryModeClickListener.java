/*
 * Switches a dialog into delivery mode: button_popup_consegna becomes the activated button and the
 * address inputs become usable again.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public final class DeliveryModeClickListener implements View.OnClickListener {

    public final Dialog dialog;
    
    public DeliveryModeClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Mirrors PickupModeClickListener. The two address layouts return to full opacity and their
     * EditTexts are re-enabled, undoing that listener's dimming.
     */
    @Override
    public void onClick(View v) {
        ((Button) dialog.findViewById(R.id.button_popup_ritiro)).setActivated(false);
        ((Button) dialog.findViewById(R.id.button_popup_consegna)).setActivated(true);
        ((LinearLayout) dialog.findViewById(R.id.layoutViaAsporto)).setAlpha(1f);
        ((LinearLayout) dialog.findViewById(R.id.layoutNumCivicoAsporto)).setAlpha(1f);
        ((EditText) dialog.findViewById(R.id.viaAsporto)).setEnabled(true);
        ((EditText) dialog.findViewById(R.id.numCivicoAsporto)).setEnabled(true);
    }

}
