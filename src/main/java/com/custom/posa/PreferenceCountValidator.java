/*
 * Accepts a new preference value only if it parses as 0 or as a positive integer above the count
 * stored in the database under the preference key. Null, negative or non-numeric input, or any
 * exception, rejects it.
 */
package com.custom.posa;

import android.preference.Preference;

import com.custom.posa.Database.DbManager;

public final class PreferenceCountValidator implements Preference.OnPreferenceChangeListener {
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {

		try {
			if (newValue == null) {
				return false;
			}
			String value = newValue.toString();
			try {
				final int current = Integer.parseInt(value);
				if (current == 0) {
					return true;
				}
				if (current < 0) {
					return false;
				}
				final DbManager database = new DbManager();
				final String count  = database.getPreferences(preference.getKey());
				database.close();

				// For example, with a stored count of 10, 11 passes and 10 does not.
				if (current > Integer.parseInt(count)) {
					return true;
				}

			} catch (NumberFormatException ex) {
			}

		} catch (Exception ex) {
		}
		return false;
	}
}
