/*
 * Text preference whose edits go through PreferenceCountValidator, so a new value is kept only
 * when the validator returns true.
 */
package com.custom.posa;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

public class DocumentCountPreference extends EditTextPreference {

	public DocumentCountPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPreferenceChangeListener(new PreferenceCountValidator());
	}
}
