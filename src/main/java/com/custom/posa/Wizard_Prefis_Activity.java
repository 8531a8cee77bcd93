/*
 * Wizard step that chooses whether the printer address is entered now. One button opens
 * Wizard_Fis_Activity to type and check it. The other jumps to Wizard_Prescon_Activity with
 * isSkipping=true. When StaticState.HWFusion is set, the first button is hidden, leaving only the
 * jump path; back asks for confirmation before leaving.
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

public class Wizard_Prefis_Activity extends CudroidActivity {
	
	@Override
	public void onBackPressed() {
		// Back asks before quitting the wizard: A5 displays use CustomDialogs, others an
		// AlertDialog, and only SI finishes the activity.
		if(StaticState.isA5Display()){
	    	CustomDialogs.createDialog2Bt(this, R.string.configurazione_guidata,
					R.string.configurazione_guidata_alert, R.string.SI, R.string.NO, new CustomDialogs.OnClickButtonPopup() {
	    				public void onClickBtPopup(View v, Dialog dialog) {
	    					Wizard_Prefis_Activity.this.finish();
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
					Wizard_Prefis_Activity.this.finish();
				}
			});
	    	builder.setNegativeButton(R.string.NO, null);
			builder.show();
		}
	}
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(StaticState.isA5Display() ? R.layout.a5_wizard_prefis_act : R.layout.wizard_prefis_act);

        getWindow().setFormat(PixelFormat.RGBA_8888);
        // Despite its name, this button leads into Wizard_Fis_Activity, the address entry screen,
        // rather than past it.
        Button skip =          (Button)  findViewById(R.id.wizard_prefis_act_bt1);
        skip.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
        	Intent intent = new Intent(Wizard_Prefis_Activity.this, Wizard_Fis_Activity.class);
        	ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_slide, R.anim.anim_slide2);
        	startActivity(intent,options.toBundle());
        	Wizard_Prefis_Activity.this.finish();
		}});
        
        // INVISIBLE keeps the button's space in the layout while it no longer takes taps, so the
        // other button does not shift.
        if (StaticState.HWFusion)
        	skip.setVisibility(View.INVISIBLE);
    	
        Button next =          (Button)  findViewById(R.id.wizard_prefis_act_bt2);
        next.setOnClickListener(new View.OnClickListener()  { public void onClick(View v) {
        	Intent intent = new Intent(Wizard_Prefis_Activity.this, Wizard_Prescon_Activity.class);
        	// isSkipping=true is the only extra; Wizard_Fis_Activity is bypassed, so Indirizzo_Ecr
        	// is not changed on this path.
        	intent.putExtra("isSkipping", true);
        	ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_slide, R.anim.anim_slide2);
        	startActivity(intent, options.toBundle());
        	Wizard_Prefis_Activity.this.finish();
		}});
    }
    
}
