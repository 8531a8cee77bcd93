/*
 * Filters the menu editor's list of available items as the user types. Each text change passes the
 * full current text to the adapter's filter; the before and after callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.custom.posa.MenuEditorActivity;
import com.custom.posa.PluMenuAdapter;

public final class SearchTextWatcher implements TextWatcher {
    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Reads the static list view on every change, so the view must be set and its adapter must be
     * a PluMenuAdapter, or this call throws.
     */
    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        ((PluMenuAdapter) MenuEditorActivity.availableListView.getAdapter()).getFilter().filter(charSequence);
    }
}
