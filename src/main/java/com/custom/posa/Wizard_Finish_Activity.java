/*
 * Last page of the setup wizard, with two buttons: one closes it, the other opens
 * Wizard_Preope_Activity with a custom slide animation and then closes this page so Back from
 * there does not return here. The Back key instead asks for confirmation, and only the positive
 * answer finishes the activity.
 */
package com.custom.posa;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Wizard_Finish_Activity extends CudroidActivity {
	@Override
    public void onBackPressed(){
    	// The NO button has no listener, so it only dismisses the dialog and the wizard page stays
    	// open.
    	new AlertDialog.Builder(this)
	    .setIcon(android.R.drawable.ic_dialog_alert)
	    .setTitle(R.string.configurazione_guidata)
	    .setMessage(R.string.configurazione_guidata_alert)
	    .setPositiveButton(R.string.SI, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	finish();
	        }
	    })
	    .setNegativeButton(R.string.NO, null)
	    .show();
		
		
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((StaticState.isA5Display() ? R.layout.a5_wizard_finish_act : R.layout.wizard_finish_act));
    	// Asks for a 32-bit RGBA window format.
    	this.getWindow().setFormat(PixelFormat.RGBA_8888);      
                
        	Button exit_wizard_bt = (Button)findViewById(R.id.wizard_finish_bt1);
        	exit_wizard_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();//chiudo l'activity
				}
			});
        	
        	Button next_wizard_bt = (Button)findViewById(R.id.wizard_finish_bt2);
        	next_wizard_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent(Wizard_Finish_Activity.this, Wizard_Preope_Activity.class);
					// The slide animations travel as options to startActivity, and finish() comes
					// after it so the next page is already started.
					Bundle opts=ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_slide3,R.anim.anim_slide4).toBundle();
					Wizard_Finish_Activity.this.startActivity(myIntent,opts);//apro la prossima activitiy
					Wizard_Finish_Activity.this.finish();//chiudo l'activity
				}
			});
        	
    }

}
