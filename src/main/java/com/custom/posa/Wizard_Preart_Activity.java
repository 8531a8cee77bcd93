/*
 * Wizard step with three buttons, each of which finishes this activity. Add opens AddArticoli
 * above Wizard_Preope_Activity, skip goes straight to Wizard_Preope_Activity, and the third button
 * returns to Wizard_Precat_Activity. Pressing back asks for confirmation before leaving the
 * wizard.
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

public class Wizard_Preart_Activity extends CudroidActivity {

	@Override
	public void onBackPressed() {
		// Back asks before quitting the wizard: A5 displays use CustomDialogs, others an
		// AlertDialog. Only SI finishes, and NO keeps this step open.
		if(StaticState.isA5Display()){
	    	CustomDialogs.createDialog2Bt(this, R.string.configurazione_guidata,
					R.string.configurazione_guidata_alert, R.string.SI, R.string.NO, new CustomDialogs.OnClickButtonPopup() {
	    				public void onClickBtPopup(View v, Dialog dialog) {
	    					Wizard_Preart_Activity.this.finish();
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
					Wizard_Preart_Activity.this.finish();
				}
			});
	    	builder.setNegativeButton(R.string.NO, null);
			builder.show();
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(StaticState.isA5Display() ? R.layout.a5_wizard_preart_act : R.layout.wizard_preart_act);

        getWindow().setFormat(PixelFormat.RGBA_8888);

		Button add=          (Button)  findViewById(R.id.wizard_preart_bt1);
        add.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
	            // Wizard_Preope_Activity is started before AddArticoli, so AddArticoli opens above
	            // the next wizard step, which is already underneath when AddArticoli closes.
	            // Neither launch passes animation options.
	            Intent intent = new 		Intent(Wizard_Preart_Activity.this.getBaseContext(), Wizard_Preope_Activity.class);
	            startActivity(intent);

	            Intent addArticoliIntent = new Intent(Wizard_Preart_Activity.this.getBaseContext(), AddArticoli.class);
	            startActivity(addArticoliIntent);
	            
        		Wizard_Preart_Activity.this.finish();
		}});
        
        Button skip =          (Button)  findViewById(R.id.wizard_preart_bt2);
        skip.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
        	// Same destination as the add button, but with the slide/slide2 animation and without
        	// opening AddArticoli.
        	Intent intent = new Intent(Wizard_Preart_Activity.this, Wizard_Preope_Activity.class);
        	ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_slide, R.anim.anim_slide2);
        	startActivity(intent,options.toBundle());
        	Wizard_Preart_Activity.this.finish();
		}});

        Button next =          (Button)  findViewById(R.id.wizard_preart_bt3);
        next.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
        	// Wizard_Precat_Activity is the step whose buttons lead here, so this button moves one
        	// step back, using the slide3/slide4 pair instead of the forward one.
        	Intent intent = new Intent(Wizard_Preart_Activity.this, Wizard_Precat_Activity.class);
        	ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_slide3, R.anim.anim_slide4);
        	startActivity(intent,options.toBundle());
        	Wizard_Preart_Activity.this.finish();
		}});
    }

}
