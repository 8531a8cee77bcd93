/*
 * Header step of the guided setup. Its screen is a title plus two full-width buttons built in
 * code. Both buttons lead forward through goTo, which finishes this step after starting the next
 * one. Back asks whether to leave the guided setup, and only YES finishes the step.
 */
package com.custom.posa;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Header step: bt1 opens the header entry (Wizard_Scon_Activity), bt2 skips to the non-fiscal
 * printer step (Wizard_Prenon_Activity). The header is sent to the fiscal printer, so bt1 is
 * hidden when the printer step was skipped ("isSkipping") or its address failed ("isValid" false).
 * R has no layout for this step, so its title and buttons are built here.
 */
public class Wizard_Prescon_Activity extends CudroidActivity {

	@Override
	public void onBackPressed() {
		// A5 displays use the app's two-button popup, whose YES handler must dismiss it itself.
		// Other displays use a standard AlertDialog, which closes on any button.
		if(StaticState.isA5Display()){
	    	CustomDialogs.createDialog2Bt(this, R.string.configurazione_guidata,
					R.string.configurazione_guidata_alert, R.string.SI, R.string.NO, new CustomDialogs.OnClickButtonPopup() {
	    				// YES leaves the wizard by finishing this step, while NO only closes the
	    				// popup through DismissPopupListener.
	    				public void onClickBtPopup(View v, Dialog dialog) {
	    					Wizard_Prescon_Activity.this.finish();
	    					dialog.dismiss();
	    				}
	    			}, new DismissPopupListener());
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setIcon(android.R.drawable.ic_dialog_alert);
	    	builder.setTitle(R.string.configurazione_guidata);
	    	builder.setMessage(R.string.configurazione_guidata_alert);
	    	builder.setPositiveButton(R.string.SI, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Wizard_Prescon_Activity.this.finish();
				}
			});
	    	// A null listener still lets the AlertDialog close, so NO just returns to this step.
	    	builder.setNegativeButton(R.string.NO, null);
			builder.show();
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.Intestazione);
        layout.addView(title);
        // The buttons take the ids R reserves for this step's bt1 and bt2, so they can be found by
        // id as in an inflated layout.
        Button header = addButton(layout, R.id.wizard_prescon_bt1, R.string.Inserimento);
        Button skip = addButton(layout, R.id.wizard_prescon_bt2, R.string.Salta);

        setContentView(layout);
        getWindow().setFormat(PixelFormat.RGBA_8888);

        Bundle extras = getIntent().getExtras();
        // Missing extras and the defaults (not skipping, valid) keep the button shown. For
        // example, isSkipping false with isValid false hides it. INVISIBLE keeps its space, so the
        // skip button does not move up.
        if (extras != null && (extras.getBoolean("isSkipping", false) || !extras.getBoolean("isValid", true)))
            header.setVisibility(View.INVISIBLE);

        // Both targets are later steps, so both use the forward slide.
        header.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            goTo(Wizard_Scon_Activity.class, true);
        }});
        skip.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            goTo(Wizard_Prenon_Activity.class, true);
        }});
    }

    /**
     * Adds a full-width, wrap-height button with the given id and text and returns it so the
     * caller can attach a listener.
     */
    public final Button addButton(LinearLayout layout, int id, int text) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        layout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return button;
    }

    /**
     * Opens the next step (forward or backward slide) and closes this one.
     */
    public final void goTo(Class<?> step, boolean forward) {
        Intent intent = new Intent(Wizard_Prescon_Activity.this, step);
        // Forward pairs anim_slide and anim_slide2 as enter and exit animations, backward pairs
        // anim_slide3 and anim_slide4. Both calls here pass true.
        ActivityOptions options = forward ? ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_slide, R.anim.anim_slide2)
                : ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_slide3, R.anim.anim_slide4);
        startActivity(intent, options.toBundle());
        // Finishing after startActivity drops this step from the back stack, so Back on the next
        // step does not return here.
        Wizard_Prescon_Activity.this.finish();
    }
}
