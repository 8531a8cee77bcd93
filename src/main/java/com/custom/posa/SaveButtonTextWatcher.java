/*
 * Text watcher that reveals the dialog's button_popup_save_asporto once the watched text becomes
 * non-empty.
 */
package com.custom.posa;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

public final class SaveButtonTextWatcher implements TextWatcher {
    
    public final Dialog dialog;
    
    public SaveButtonTextWatcher(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // This only ever shows the button. Clearing the text back to empty does not hide it, so
        // once visible it stays visible for the dialog's life unless other code changes it.
        if (charSequence.length() != 0) {
            ((Button) dialog.findViewById(R.id.button_popup_save_asporto)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
    
}
