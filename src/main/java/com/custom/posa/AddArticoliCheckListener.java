/*
 * Reacts to one checkbox on the AddArticoli screen. Checking it shows the menu button and its
 * icon, opens MenuEditorActivity once the screen is initialized, and clears four other flag
 * checkboxes. Unchecking it hides the button and icon.
 */
package com.custom.posa;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

public final class AddArticoliCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	public final AddArticoli activity;
	
	public AddArticoliCheckListener(final AddArticoli activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		if (isChecked) {
			activity.menuButton.setVisibility(View.VISIBLE);
			((ImageView) activity.findViewById(R.id.flat_plu_comemenu)).setVisibility(View.VISIBLE);

			// The editor opens only once activity.initialized is set, so checking the box before
			// then changes visibility only.
			if (activity.initialized) {
				Intent i = new Intent(activity, MenuEditorActivity.class);
				i.putExtra("id", activity.articleId);
				i.putExtra("name", activity.descriptionField.getText().toString());

				activity.startActivity(i);
			}

			// Clearing these four flags makes this option exclusive of them.
			activity.variantCheck.setChecked(false);
			activity.cookingCheck.setChecked(false);
			activity.bisCheck.setChecked(false);
			activity.trisCheck.setChecked(false);
		} else {
			activity.menuButton.setVisibility(View.GONE);
			((ImageView) activity.findViewById(R.id.flat_plu_comemenu)).setVisibility(View.GONE);
		}
		// This runs in both branches, so the measure spinner is enabled or disabled from the
		// current set of flags after every change.
		activity.tipoMisuraSpinner.setEnabled(activity.noSpecialFlagsChecked());
	}
}
