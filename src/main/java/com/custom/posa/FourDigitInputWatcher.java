/*
 * Limits an editable text to at most four digits, empty allowed. beforeTextChanged saves the
 * current text, and afterTextChanged puts that copy back whenever the new text fails the pattern,
 * such as '12a'.
 */
package com.custom.posa;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.regex.Pattern;

public final class FourDigitInputWatcher implements TextWatcher {

    public boolean restoring = false;
    public final Pattern pattern = Pattern.compile("^([0-9]{0,4})?$");
    public String previousText = "";

    @Override
    public void afterTextChanged(Editable s) {
        if (this.restoring) {
            return;
        }
        if (!this.pattern.matcher(s.toString()).matches()) {
            // The flag stops the clear and append below, which fire this watcher again, from
            // re-checking or overwriting previousText.
            this.restoring = true;
            s.clear();
            s.append(this.previousText);
            this.restoring = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (this.restoring) {
            return;
        }
        this.previousText = new String(s.toString());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    
}
