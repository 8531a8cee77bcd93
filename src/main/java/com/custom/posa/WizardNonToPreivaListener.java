/*
 * When the dialog button is pressed, moves the wizard from the current step to
 * Wizard_Preiva_Activity with a custom slide animation.
 */
package com.custom.posa;

import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Apre Wizard_Preiva_Activity con animazione e chiude l'activity corrente.
 */
public final class WizardNonToPreivaListener implements DialogInterface.OnClickListener {

    public final Wizard_Non_Activity activity;

    public WizardNonToPreivaListener(Wizard_Non_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.activity, Wizard_Preiva_Activity.class);
        Bundle bundle = ActivityOptions.makeCustomAnimation(this.activity.getApplicationContext(), R.anim.anim_slide, R.anim.anim_slide2).toBundle();
        this.activity.startActivity(intent, bundle);
        // finish runs after startActivity, so the current step leaves the back stack and Back does
        // not return to it.
        this.activity.finish();
    }
}
