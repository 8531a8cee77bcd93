/*
 * Polls the stored connection MAC list every 1.5 seconds until the activity sets stopRequested,
 * and posts a list refresh to the UI thread whenever the list changed.
 */
package unnamed;

import com.custom.posa.CustomValueListObj;
import com.custom.posa.Database.DbManager;
import com.custom.posa.ManageMobile_Activity;
import com.custom.posa.dao.MobileDev;

import java.util.LinkedList;

public final class MobileDevicePoller implements Runnable {

	public final ManageMobile_Activity activity;

	public MobileDevicePoller(final ManageMobile_Activity activity) {
		this.activity = activity;
	}

	public void run() {
		LinkedList<MobileDev> prevConnectionMac;
		boolean stopThread;
		{
			LinkedList<CustomValueListObj> listViewValues = ManageMobile_Activity.listViewValues;
			DbManager db0 = new DbManager();
			prevConnectionMac = db0.getAllConnectionMacAddress("");
			db0.close();
		}

		for (;  activity.stopRequested == 0; ) {
			DbManager db = new DbManager();
			LinkedList<MobileDev> mobileDevs = db.getAllConnectionMacAddress("");
			db.close();
			stopThread = false;
			if (prevConnectionMac != null && mobileDevs != null) {
				// Entries are compared by position, so a reordered list counts as a change, as
				// does a different MAC, ignoring case, or enabled flag.
				if (mobileDevs.size() != prevConnectionMac.size()) {
					stopThread = true;
				} else {
					for (int i = 0; i < mobileDevs.size(); ++i) {
						if (!mobileDevs.get(i).getMac().equalsIgnoreCase(prevConnectionMac.get(i).getMac())
								|| mobileDevs.get(i).getAbilitato() != prevConnectionMac.get(i).getAbilitato()) {
							stopThread = true;
							break;
						}
					}
				}
			} else {
				// A null list on either side forces a refresh on every such pass.
				stopThread = true;
			}

			if (stopThread) {
				activity.runOnUiThread(new RefreshListRunnable());
			}

			try {
				Thread.sleep(1500L);
			} catch (Exception e) {
			}

			// Updated after the sleep, so the next pass compares against this fetch.
			prevConnectionMac = mobileDevs;
		}

	}
}
