/*
 * Reports a missing connection by passing the solvitec_not_connection string to the holder's
 * callback, when one is set.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

public final class ConnectionErrorNotifier implements Runnable {

		public final ConnectionCallbackHolder holder;

		@Override
		public final void run() {
			if (holder.callback != null)
				holder.callback.onCallBackError(holder.activity.getString(R.string.solvitec_not_connection));
		}

		public ConnectionErrorNotifier(ConnectionCallbackHolder holder) {
			super();
			this.holder = holder;
		}
	}
