/*
 * First screen of the guided setup. The first button asks whether to clear the archives: yes
 * starts clearArchives and no moves on through goToNextSetup. The second button closes the screen
 * at once, while the back key closes it only after a yes-or-no prompt. On A5 displays it uses an
 * A5 layout and CustomDialogs popups; other displays use the standard layout and AlertDialogs.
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

public class Wizard_Start_Activity extends CudroidActivity {

	@Override
	public void onBackPressed() {
		// On A5 displays the prompt is a CustomDialogs popup whose NO handler only closes it;
		// elsewhere a standard AlertDialog with a null NO listener just dismisses.
		if (StaticState.isA5Display()) {
			CustomDialogs.createDialog2Bt(this, R.string.configurazione_guidata, R.string.configurazione_guidata_alert, R.string.SI, R.string.NO, new CustomDialogs.OnClickButtonPopup() {

				@Override
				public void onClickBtPopup(View v, Dialog mDialog) {
					finish();
					mDialog.dismiss();
				}
			}, new WizardDismissPopup());
		} else {
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.configurazione_guidata).setMessage(R.string.configurazione_guidata_alert)
					.setPositiveButton(R.string.SI, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setNegativeButton(R.string.NO, null).show();
		}
	}

	/**
	 * Picks the next wizard step from StaticState.HWFusion: Wizard_Prescon_Activity when set,
	 * Wizard_Prefis_Activity otherwise, both with the same slide animation. It then finishes this
	 * screen, so back does not return to it.
	 */
	public static void goToNextSetup(final Wizard_Start_Activity wizardActivity) {		
				
		if (StaticState.HWFusion) {
			wizardActivity.startActivity(new Intent(wizardActivity, Wizard_Prescon_Activity.class), ActivityOptions.makeCustomAnimation(wizardActivity.getApplicationContext(), R.anim.anim_slide, R.anim.anim_slide2).toBundle());
			wizardActivity.finish();
		} else {
			wizardActivity.startActivity(new Intent(wizardActivity, Wizard_Prefis_Activity.class), ActivityOptions.makeCustomAnimation(wizardActivity.getApplicationContext(), R.anim.anim_slide, R.anim.anim_slide2).toBundle());
			wizardActivity.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (StaticState.isA5Display()) {
			setContentView(R.layout.a5_wizard_start_act);
		} else {
			setContentView(R.layout.wizard_start_act);
		}

		// RGBA_8888 gives the window a full 32-bit color format.
		getWindow().setFormat(PixelFormat.RGBA_8888);

		Button button1 = (Button) findViewById(R.id.wizard_start_bt1);
		button1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				if (StaticState.isA5Display()) {
					CustomDialogs.createDialog2Bt(Wizard_Start_Activity.this, R.string.Attenzione, R.string.Cancelli_archivi, R.string.SI, R.string.NO, new CustomDialogs.OnClickButtonPopup() {
						@Override
						public void onClickBtPopup(View v, Dialog mDialog) {
							// Yes starts clearArchives and does not call goToNextSetup here.
							clearArchives(Wizard_Start_Activity.this);
							mDialog.dismiss();
						}
					}, new CustomDialogs.OnClickButtonPopup() {
						@Override
						public void onClickBtPopup(View v, Dialog mDialog) {
							goToNextSetup(Wizard_Start_Activity.this);
							mDialog.dismiss();
						}
					});
				} else {
					new AlertDialog.Builder(Wizard_Start_Activity.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.Attenzione)
					.setMessage(R.string.Cancelli_archivi)
					.setPositiveButton(R.string.SI, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// AlertDialog buttons dismiss the dialog on their own, so these
							// listeners need no dismiss call, unlike the CustomDialogs branch.
							clearArchives(Wizard_Start_Activity.this);
						}
					})
					.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							goToNextSetup(Wizard_Start_Activity.this);
						}
					})
					.show();
				}
			}

		});
		Button button2 = (Button) findViewById(R.id.wizard_start_bt2);
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The second button leaves the wizard at once, without the confirmation that the
				// back key asks for.
				finish();
			}
		});
	}
	
	/**
	 * Shows a cancelable progress dialog with a fixed title and the cancello_db_operazione
	 * message. It then starts a new thread running WizardStartFinishRunnable, which receives the
	 * activity and the dialog.
	 */
	public static void clearArchives(final Wizard_Start_Activity wizardActivity) {
		
		final CustomProgressDialog dialog = CustomProgressDialog
				.show(wizardActivity, 
						"PosA", 
						wizardActivity.getResources().getString(
								R.string.cancello_db_operazione), 
								true);
		
		dialog.setCancelable(true);				
		
		new Thread(new WizardStartFinishRunnable(wizardActivity, dialog)).start();
	}
	
}
