/*
 * Keeps a clear button's visibility in step with the field's text. Of the three callbacks, only
 * onTextChanged acts.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.custom.posa.ClearableEditText;

/**
 * Shows the clear button while the field holds text, hides it when empty.
 */
public final class ClearableTextWatcher implements TextWatcher {
    public final ClearableEditText clearableEditText;

    public ClearableTextWatcher(ClearableEditText clearableEditText) {
        this.clearableEditText = clearableEditText;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, including setText(""), so an emptied field hides the button.
        // INVISIBLE keeps its layout space, unlike GONE.
        this.clearableEditText.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
