package com.custom.posa;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watcher of the cash-keeper username field. The typed value is read and stored only when the
 * settings are saved.
 */
public final class UsernameWatcher implements TextWatcher {
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
