/*
 * Passes every text change in a search field to the filter of the shared static list view's
 * adapter, cast to ArchiviAdapterNew; the other two callbacks do nothing.
 */
package com.custom.posa;

import android.text.Editable;
import android.text.TextWatcher;

public final class ArchiviAdapterNewTextWatcher implements TextWatcher {
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        ((ArchiviAdapterNew) ArchiviBaseActivity.listView.getAdapter()).getFilter().filter(s);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
