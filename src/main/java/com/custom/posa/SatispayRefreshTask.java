package com.custom.posa;

import com.custom.posa.dao.Satispay.SatispayTransListResponse;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

/**
 * Callback of a transaction-list request of a SatispayActivity (its pendingRequest): a reply with
 * ErrorCode 0 refreshes the list (SatispayListUpdater), anything else shows the error
 * (SatispayErrorToastRunnable). Both run on the UI thread. Other HTTP statuses are ignored.
 */
public final class SatispayRefreshTask implements Callable {

	/** The refresh cycle the request belongs to, that is the screen it refreshes. */
	public static final class Refresher {
		public final SatispayActivity activity;

		public Refresher(SatispayActivity activity) {
			this.activity = activity;
		}
	}

	public final Refresher refresher;
	/** Same as refresher. */
	public final Refresher outer;

	public SatispayRefreshTask(SatispayActivity activity) {
		this.refresher = new Refresher(activity);
		this.outer = this.refresher;
	}

	@Override
	public Object call() {
		SatispayActivity activity = refresher.activity;
		if (activity.pendingRequest.getStatusHTTP() == 200) {
			SatispayTransListResponse response = null;
			try {
				response = new Gson().fromJson(activity.pendingRequest.getMessageResult(), SatispayTransListResponse.class);
			} catch (Exception e) {
			}
			if (response != null && response.ErrorCode == 0 && response.TransactionList != null) {
				activity.runOnUiThread(new SatispayListUpdater(this, response));
			} else {
				activity.runOnUiThread(new SatispayErrorToastRunnable(this, response));
			}
		}
		return null;
	}
}
