/*
 * Clears target whenever a click finds trigger checked, so the two cannot both end up on. If
 * trigger is unchecked, target is untouched. The true return marks the click as handled.
 */
package com.custom.posa;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

public final class PrefsRoundingSwClickListener implements Preference.OnPreferenceClickListener {

    public final CheckBoxPreference trigger;
    public final CheckBoxPreference target;

    public PrefsRoundingSwClickListener(CheckBoxPreference trigger, CheckBoxPreference target) {
        this.trigger = trigger;
        this.target = target;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (trigger.isChecked()) target.setChecked(false);
        return true;
    }
}
