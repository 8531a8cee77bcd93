/*
 * Preference click handler that opens GestioneTavoliActivity for one room, passing salaId under
 * the "sala" extra and starting it from the PrefsSale screen.
 */
package com.custom.posa;

import android.content.Intent;
import android.preference.Preference;

public final class OpenTablesPreferenceListener implements Preference.OnPreferenceClickListener {
	
	public final CudroidPreference.PrefsSale prefs;
	public final int salaId;
	
	public OpenTablesPreferenceListener(final CudroidPreference.PrefsSale prefs, final int salaId) {
		this.prefs = prefs;
		this.salaId = salaId;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		Intent intent = new Intent(preference.getContext(), GestioneTavoliActivity.class);
		intent.putExtra("sala", salaId);
		prefs.startActivity(intent);
		
		// Returning true marks the click as handled.
		return true;
	}
}
