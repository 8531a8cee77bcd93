package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * OK of the maintenance-counter read error dialog: only closes it.
 */
public final class MaintenanceAttentionOkClick implements CustomDialogs.OnClickButtonPopup {
	@Override
	public void onClickBtPopup(View view, Dialog dialog) {
		dialog.dismiss();
	}
}
