/*
 * Long-press switch between two licence key sources on the activation screen. If the Android ID
 * panel is hidden, it shows that panel with the device's Android ID and selects ANDROID_ID.
 * Otherwise it shows the device-ID panel and selects FISCAL_PRINTER. In both cases the chosen
 * keyType is stored on the activity, and a licence download and refresh is started with it that
 * reports back through a LicenseRefreshCallback.
 */
package com.custom.posa;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.posa.dao.PosaLicenceInfo;
import com.custom.posa.dao.SecureKeyClass;

import unnamed.LicenseRefreshCallback;

public final class LicenseToggleListener implements View.OnLongClickListener {
	
	public final ActivationActivityNew activity;
	
	public LicenseToggleListener(final ActivationActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {

		if (((LinearLayout) activity.findViewById(R.id.kp_container_aid))
				.getVisibility() == View.GONE) {
			((LinearLayout) activity.findViewById(R.id.kp_container_aid))
					.setVisibility(View.VISIBLE);
			((LinearLayout) activity.findViewById(R.id.kp_container_iddev))
					.setVisibility(View.GONE);
			((TextView) activity.findViewById(R.id.kp_license_idand))
					.setText(SecureKeyClass.getAndroidID());
			((TextView) activity.findViewById(R.id.kp_license_aid_hidden)).setVisibility(View.VISIBLE);
			activity.keyType = PosaLicenceInfo.SecureKeyType.ANDROID_ID;
			SecureKeyClass.downloadNRefreshLicense(
					activity,
					false, false, activity.keyType, new LicenseRefreshCallback(activity));
		} else {
			((LinearLayout) activity.findViewById(R.id.kp_container_aid))
					.setVisibility(View.GONE);
			((LinearLayout) activity.findViewById(R.id.kp_container_iddev))
					.setVisibility(View.VISIBLE);
			((TextView) activity.findViewById(R.id.kp_license_aid_hidden)).setVisibility(View.GONE);
			activity.keyType = PosaLicenceInfo.SecureKeyType.FISCAL_PRINTER;
			SecureKeyClass.downloadNRefreshLicense(
					activity,
					false, false,
					activity.keyType, new LicenseRefreshCallback(activity));
		}

		// Returning false leaves the long click unconsumed, so Android may still deliver a normal
		// click to the view.
		return false;
	}
}
