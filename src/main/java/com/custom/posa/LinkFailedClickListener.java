package com.custom.posa;

import android.content.DialogInterface;

/**
 * OK of the "device link failed" alert: the alert closes by itself, nothing else happens.
 */
public final class LinkFailedClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
