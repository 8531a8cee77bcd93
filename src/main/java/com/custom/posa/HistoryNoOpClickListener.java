package com.custom.posa;

import android.view.View;

/**
 * Click on a row of the PDF history: the row itself does nothing; its delete icon (shown by a
 * long press) has its own listener.
 */
public final class HistoryNoOpClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
	}
}
