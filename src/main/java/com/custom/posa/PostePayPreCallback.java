/*
 * Callback for a PostePay request that shows the given progress dialog as the request starts.
 */
package com.custom.posa;

import com.custom.posa.dao.PostePayRequest;

public final class PostePayPreCallback implements PostePayRequest.OnPre {
	
	private final CustomProgressDialog dialog;
	
	public PostePayPreCallback(CustomProgressDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onPreClk() {
		dialog.show();
	}

}
