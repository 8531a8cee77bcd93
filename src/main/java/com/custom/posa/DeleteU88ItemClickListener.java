package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * OK of the U88 row delete dialog: removes the row from the order, refreshes the list and the
 * totals, and closes the dialog.
 */
public final class DeleteU88ItemClickListener implements View.OnClickListener {
	public final int position;
	public final Dialog dialog;
	public final Mono_Activity activity;

	public DeleteU88ItemClickListener(int position, Dialog dialog, Mono_Activity activity) {
		this.position = position;
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (position >= 0 && position < activity.selectedItems.size()) {
			activity.selectedItems.remove(position);
		}
		activity.selectedAdapter.notifyDataSetChanged();
		activity.updateTotals();
		dialog.dismiss();
	}
}
