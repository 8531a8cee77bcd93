/*
 * Resets the database and archive, dismisses the progress dialog, and opens the next wizard step
 * with a slide animation. It then finishes the start activity, so Back does not return to it.
 * StaticState.HWFusion selects Wizard_Prescon_Activity; otherwise Wizard_Prefis_Activity opens.
 */
package com.custom.posa;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;

import com.custom.posa.Database.DbManager;

public final class WizardStartFinishRunnable implements Runnable {
	public final CustomProgressDialog progressDialog;
	public final Wizard_Start_Activity activity;

	@Override
	public final void run() {
		DbManager db = new DbManager();

		// Both deletions finish before the dialog is dismissed, so the progress dialog stays up
		// for the whole reset.
		db.azzerraDB();
		db.deleteAllArchive();
		db.close();
		
		progressDialog.dismiss();
		
		if (StaticState.HWFusion){
			Intent intent = new Intent(activity, Wizard_Prescon_Activity.class);

			Bundle bndlanimation = ActivityOptions.makeCustomAnimation(
					activity.getApplicationContext(),
					R.anim.anim_slide, R.anim.anim_slide2).toBundle();
			activity.startActivity(intent,
					bndlanimation);
			activity.finish();			
		}
		else{
		
			Intent intent = new Intent(activity, Wizard_Prefis_Activity.class);

			Bundle bndlanimation = ActivityOptions.makeCustomAnimation(
					activity.getApplicationContext(),
					R.anim.anim_slide, R.anim.anim_slide2).toBundle();
			activity.startActivity(intent,
					bndlanimation);
			activity.finish();
			
		}
		

	}

	public WizardStartFinishRunnable(Wizard_Start_Activity activity,
			CustomProgressDialog dialog) {
		this.activity = activity;
		this.progressDialog = dialog;
	}

}
