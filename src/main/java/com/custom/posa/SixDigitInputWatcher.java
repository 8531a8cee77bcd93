/*
 * Restricts an editable text to at most six digits, empty allowed. The text seen before each
 * change is kept, and a result failing the pattern, such as a seventh digit, is swapped back to
 * it.
 */
package com.custom.posa;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.regex.Pattern;

public final class SixDigitInputWatcher implements TextWatcher {

    public boolean restoring = false;
    public final Pattern pattern = Pattern.compile("^([0-9]{0,6})?$");
    public String previousText = "";

    @Override
    public void afterTextChanged(Editable s) {
        if (this.restoring) {
            return;
        }
        if (!this.pattern.matcher(s.toString()).matches()) {
            // Set while restoring so the nested callbacks from clear and append neither save nor
            // check the text.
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
