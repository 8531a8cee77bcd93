package com.custom.posa;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watcher of the customer search dialog: the typed text becomes the search text and filters the
 * customer list as it changes.
 */
public class LayoutHelper implements TextWatcher {

	public final SearchCliente activity;

	public LayoutHelper(SearchCliente activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.searchText = s.toString();
		activity.adapter.getFilter().filter(s);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
