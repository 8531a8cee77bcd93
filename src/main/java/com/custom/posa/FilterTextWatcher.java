package com.custom.posa;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Filterable;
import android.widget.ListView;

/**
 * Search bar of the add-to-U88 dialog: filters the item list (its adapter's filter) as the text
 * changes. The adapter is read at each change, as it is set after this watcher is made.
 */
public final class FilterTextWatcher implements TextWatcher {
	public final ListView listView;

	public FilterTextWatcher(ListView listView) {
		this.listView = listView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (listView.getAdapter() instanceof Filterable) {
			((Filterable) listView.getAdapter()).getFilter().filter(s);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
