/*
 * Filters the archive list as the search text changes. After every edit the text goes to the
 * filter of the adapter on the static ArchiviBaseActivity.listView; the other two callbacks do
 * nothing. searchPLU attaches it outside A5.
 */
package com.custom.posa;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher implements TextWatcher {
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        //NO-OP
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        //NO-OP
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        ((ArchiviAdapterNewEdit) ArchiviBaseActivity.listView.getAdapter()).getFilter().filter(editable);
    }
}
