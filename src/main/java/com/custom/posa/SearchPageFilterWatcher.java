/*
 * Filters the SearchPage adapter with the current text on every change; the before and after
 * callbacks are left empty. Filtering goes through the adapter's Filter, which works
 * asynchronously.
 */
package com.custom.posa;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchPageFilterWatcher implements TextWatcher {
	
	public final SearchPage page;
	
	public SearchPageFilterWatcher(final SearchPage page) {
		this.page = page;
	}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		page.adapter.getFilter().filter(s);
	}
	
	@Override
	public final void afterTextChanged(Editable s) {}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
}
