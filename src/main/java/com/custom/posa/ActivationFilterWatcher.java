/*
 * Filters the activation screen's list as the user types: each text change is passed straight to
 * the adapter filter of the owning ActivationActivityNew, and the other two callbacks do nothing.
 */
package com.custom.posa;

import android.text.Editable;
import android.text.TextWatcher;

public final class ActivationFilterWatcher implements TextWatcher {
	
	public final ActivationActivityNew activity;
	
	public ActivationFilterWatcher(final ActivationActivityNew activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.listAdapter.getFilter().filter(s);
	}
	
	@Override
	public final void afterTextChanged(Editable s) {}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
}
