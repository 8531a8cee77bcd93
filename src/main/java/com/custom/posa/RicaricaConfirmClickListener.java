/*
 * Handles the first press of the top-up confirm button. It turns the button green, shows the
 * confirm label, removes focus from the number field, and installs a different click listener for
 * the next press.
 */
package com.custom.posa;

import android.annotation.SuppressLint;
import android.view.View;

/**
 * Click Listener per il pulsante di conferma della ricarica.
 */
public final class RicaricaConfirmClickListener implements View.OnClickListener {

    public final Ricariche_Activity activity;

    public RicaricaConfirmClickListener(Ricariche_Activity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onClick(View view) {
        this.activity.numberConfirmButton.setBackground(this.activity.getResources().getDrawable(R.drawable.action_button_green));
        this.activity.numberConfirmButton.setText(this.activity.getResources().getString(R.string.ricarica_confirm));
        //nascondi la tastierina numerica
        this.activity.numberEdit.clearFocus();
        // set il click successivo
        this.activity.numberConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activity.numberConfirmButton.setText("CIAO");
            }
        });
    }
}
