/*
 * Wizard step with two buttons, both leading to Wizard_Precat_Activity and finishing this
 * activity. Add first opens AddIva above it, and skip goes there directly with a slide animation.
 * Unlike the steps that follow, this one has no button that moves back, and pressing back asks for
 * confirmation before leaving the wizard.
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

public class Wizard_Preiva_Activity extends CudroidActivity {
	
	@Override
	public void onBackPressed() {
		// Back asks before quitting the wizard: A5 displays use CustomDialogs, others an
		// AlertDialog. Only SI finishes, and NO keeps this step open.
		if(StaticState.isA5Display()){
	    	CustomDialogs.createDialog2Bt(this, R.string.configurazione_guidata,
					R.string.configurazione_guidata_alert, R.string.SI, R.string.NO, new CustomDialogs.OnClickButtonPopup() {
	    				public void onClickBtPopup(View v, Dialog dialog) {
	    					Wizard_Preiva_Activity.this.finish();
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
					Wizard_Preiva_Activity.this.finish();
				}
			});
	    	builder.setNegativeButton(R.string.NO, null);
			builder.show();
	    }
	}
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(StaticState.isA5Display() ? R.layout.a5_wizard_preiva_act : R.layout.wizard_preiva_act);

        getWindow().setFormat(PixelFormat.RGBA_8888);
        Button add =          (Button)  findViewById(R.id.wizard_preiva_bt1);
        add.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
        	// Wizard_Precat_Activity is started before AddIva, so AddIva opens on top and the next
        	// wizard step is what remains when it closes; no animation options are passed.
        	Intent intent = 		new Intent(Wizard_Preiva_Activity.this.getBaseContext(), Wizard_Precat_Activity.class);
        	startActivity(intent);

        	Intent addIvaIntent = new Intent(Wizard_Preiva_Activity.this.getBaseContext(), AddIva.class);
        	startActivity(addIvaIntent);

        	Wizard_Preiva_Activity.this.finish();
		}});
        
        Button skip =          (Button)  findViewById(R.id.wizard_preiva_bt2);
        skip.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
        	// Same destination as the add button, but with the slide/slide2 animation and without
        	// opening AddIva.
        	Intent intent = new Intent(Wizard_Preiva_Activity.this, Wizard_Precat_Activity.class);
        	ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_slide, R.anim.anim_slide2);
        	startActivity(intent, options.toBundle());
        	Wizard_Preiva_Activity.this.finish();
		}});
    }
    
}
