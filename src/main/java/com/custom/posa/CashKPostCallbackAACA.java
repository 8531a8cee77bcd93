/*
 * POST callback that closes the progress bar on both success and error. The error message is not
 * used, and the update and info-message callbacks do nothing.
 */
package com.custom.posa;

import com.custom.posa.dao.SolviTec.SolviTecWrapper;

public final class CashKPostCallbackAACA implements SolviTecWrapper.OnCallBackPOST {
	@Override
	public void onCallBackResponse() {
		OpenProgressBar.close();
	}

	@Override
	public void onCallBackError(String errorMessage) {
		OpenProgressBar.close();
		
	}

	@Override
	public void onCallBackResponseUpdate(double resId) {
	
	}

	@Override
	public void onCallBackInfoMessage(String infoMessage) {
		
	}
}
