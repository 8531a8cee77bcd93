/*
 * Receives printer replies for the Wizard_Scon_Activity screen and turns them into dialogs on the
 * UI thread. Success, procedure end and connection success show nothing. ZEROSETS_NEEDED offers a
 * forced close: for an operator allowed daily closing, it runs a Z report and then starts the
 * activity's header sending task. Any other reply shows its message with a close button, and
 * replies are ignored once the activity is finishing.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.custom.helpers.HelperOperatori;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.printers.StampanteListener;

public final class WizardSconPrinterListener extends StampanteListener {
	public final Wizard_Scon_Activity activity;

	/**
	 * response.getValue() is used as a string resource ID for the dialog text.
	 */
	@Override
	public final void riceviMessaggio(final StampanteListener.RispostaStampante response) {
		if (!activity.isFinishing()){
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The dialog is built for every reply but is shown only by the last two cases.
					AlertDialog dialog = (new AlertDialog.Builder(activity)).create();
					
					switch (response){
	
					case SUCCESS:
					case PROCEDURA_TERMINATA:
					case CONNESSIONE_SUCCESS:{
						/*
						 * Non intercetto e non visualizzo alcun messaggio di
						 * esito positivo
						 */
						break;
					}
					case ZEROSETS_NEEDED:{
						dialog.setTitle(R.string.Informazione);
						dialog.setMessage(activity.getResources().getString(
								response.getValue()));
						dialog.setButton(DialogInterface.BUTTON_POSITIVE,
								activity.getResources().getString(R.string.forza_chiusura),
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										HelperOperatori helper = new HelperOperatori(
												activity);
										// Without the ChiusuraGiornaliera permission the button
										// only closes the dialog.
										if (helper
												.controllaSeOperatorePuo(HelperOperatori.settoreVerifica.ChiusuraGiornaliera)) {
											PrintManager.getInstance(activity).eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.Z_REPORT,
													activity.printerData,
													activity.printerConnection);
											// Waits one second after the Z report command before
											// starting SendHeaderTask; the sleep blocks the UI
											// thread that handles the click.
											try {
												Thread.sleep(1000);
											} catch (InterruptedException e) {
											}
				
											// The started task is kept in activity.sendTask.
											activity.sendTask = activity.new SendHeaderTask(
													activity).execute();
										}
										

									}
								});
						dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
								activity.getResources().getString(R.string.chiudi),
								new CloseButtonListener());
						dialog.show();
						break;
					}
					default:{
						dialog.setTitle(R.string.Informazione);
						dialog.setMessage(activity.getResources().getString(
								response.getValue()));
						dialog.setButton(DialogInterface.BUTTON_POSITIVE,
								activity.getResources().getString(R.string.chiudi),
								new DefaultCloseListener());
						dialog.show();
						break;
					}
					}					
				}
			});
		}		
	}

	@Override
	public final void stampaToast(String message) {
		Custom_Toast.makeText(activity, message,
				Custom_Toast.LENGTH_SHORT).show();
	}

	public WizardSconPrinterListener(Wizard_Scon_Activity activity) {
		super();
		this.activity = activity;
	}
	


}
