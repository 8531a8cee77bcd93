package com.custom.posa;

import android.content.Context;

import com.custom.posa.printers.StampanteListener;

import unnamed.PrinterMessageUtils;

public final class CashKPrinterResponseListener extends StampanteListener {
			
	public final CashKUtilities utilities;
		
	public CashKPrinterResponseListener(final CashKUtilities myActivity) {
		super();
		this.utilities = myActivity;
		
	}
	
	@Override
	public final void stampaToast(String message) {}

	/**
	 * Nothing is shown once the activity is finishing. Work is posted with runOnUiThread because
	 * it touches the UI. Any response other than SUCCESS goes to PrinterMessageUtils.
	 */
	@Override
	public final void riceviMessaggio(final RispostaStampante response) {
		
		if (!utilities.isFinishing()) {
			utilities.runOnUiThread(new Runnable() {
				
				@Override
				public final void run() {

					switch (response) {
					case SUCCESS:
						Custom_Toast.makeText(utilities.getApplicationContext(), R.string.OK, 2000).show();
						break;
					
					default:
						final Context context = utilities.getApplicationContext();
						PrinterMessageUtils.showPrinterResponse(response, context, 2000);
						break;
					}
					
				}
			});			
		}
	}
}
