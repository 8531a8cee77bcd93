/*
 * Shows a long toast for a failed Satispay transaction list request. The text holds the response's
 * error code and description, or a generic message when there is no response. The toast uses the
 * application context of the owner's activity.
 */
package com.custom.posa;

import com.custom.posa.dao.Satispay.SatispayTransListResponse;

public final class SatispayErrorToastRunnable implements Runnable {
	public final SatispayRefreshTask owner;
	public final SatispayTransListResponse response;       
 
	@Override
	public final void run() {
		 Custom_Toast.makeText(
					owner.outer.activity.getApplicationContext(),
					response != null ? ("Err: " + response.ErrorCode+" "+response.ErrorDescription) : "Error generic",
													  Custom_Toast.LENGTH_LONG).show();
	}

	public SatispayErrorToastRunnable(SatispayRefreshTask owner, SatispayTransListResponse token) {
		this.owner = owner;
		this.response = token;
	}
}
