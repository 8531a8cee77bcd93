/*
 * Keeps an editable field to at most six digits: beforeTextChanged remembers the text, and
 * afterTextChanged puts it back when the new text fails the pattern.
 */
package com.custom.posa;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.regex.Pattern;

public final class DigitsInputWatcher implements TextWatcher {
    public final Pattern digitsPattern = Pattern.compile("^([0-9]{0,6})?$");
    public boolean updating = false;
    public String previousText = "";

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The updating flag stops the watcher from reacting to its own clear and append, which
        // fire these callbacks again.
        if (updating) {
            return;
        }
        previousText = new String(s.toString());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable editable) {
        if (updating) {
            return;
        }

        // Typing a seventh digit or a letter into "123456" restores "123456"; an empty field
        // matches.
        if(!digitsPattern.matcher(editable.toString()).matches()) {
            updating = true;
            editable.clear();
            editable.append(previousText);
            updating = false;
        }
    }
}
