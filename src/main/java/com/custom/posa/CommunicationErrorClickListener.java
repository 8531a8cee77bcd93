package com.custom.posa;

import android.content.DialogInterface;

/**
 * OK of the "wrong communication with the server" alert: the alert closes by itself, nothing else happens.
 */
public final class CommunicationErrorClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
