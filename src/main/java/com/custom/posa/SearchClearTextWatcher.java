/*
 * Keeps the dialog's ib_clear_search button in step with the watched text: GONE while the text is
 * empty, visible otherwise.
 */
package com.custom.posa;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;

public final class SearchClearTextWatcher implements TextWatcher {
    
    public final Dialog dialog;
    
    public SearchClearTextWatcher(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        ImageButton ib_clear = dialog.findViewById(R.id.ib_clear_search);
        // Visibility changes only when it differs from the target. An INVISIBLE button counts as
        // not GONE, so empty text sets it to GONE, while non-empty text leaves it INVISIBLE.
        if (s.toString().equals("") && (ib_clear.getVisibility() != View.GONE)) {
            ib_clear.setVisibility(View.GONE);
        } else if (!s.toString().equals("") && (ib_clear.getVisibility() == View.GONE)) {
            ib_clear.setVisibility(View.VISIBLE);
        }
    }
    
}
