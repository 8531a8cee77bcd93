/*
 * Click listener that overwrites the held checkbox after each click. It is checked exactly when
 * StaticState reports Fusion F or Fusion Native, so the user's toggle does not stick otherwise.
 * Returning true marks the click as handled.
 */
package com.custom.posa;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

public final class PrefsAmfFusionCheckListener implements Preference.OnPreferenceClickListener {

    public final CheckBoxPreference preference;

    public PrefsAmfFusionCheckListener(CheckBoxPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.preference.setChecked(StaticState.IsFusionF()||StaticState.IsFusionNative());
        return true;
    }
}
