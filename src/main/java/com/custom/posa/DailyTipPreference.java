/*
 * A checkbox preference for daily tips, backed by the DailyTip setting. On creation, DailyTipBool
 * is set false when DailyTip is in the range 0 to DailyTipSoglia minus 1, and true otherwise. A
 * change stores -1 in the database when checked and 0 when unchecked, so the next load maps -1
 * back to true.
 */
package com.custom.posa;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import com.custom.posa.Database.DbManager;

public class DailyTipPreference extends CheckBoxPreference {
    public DailyTipPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (StaticState.Impostazioni.DailyTip >= 0 && StaticState.Impostazioni.DailyTip < StaticState.DailyTipSoglia) {
            StaticState.Impostazioni.DailyTipBool = false;
        } else {
            StaticState.Impostazioni.DailyTipBool = true;
        }

        setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // setChecked applies the value directly; the returned b tells the framework
                // whether to also keep the new value itself.
                boolean b = (boolean) newValue;
                DbManager db = new DbManager();
                if(b) db.setDailyTip(-1);
                else db.setDailyTip(0);
                db.close();
                setChecked(b);
                return b;
            }
        });
    }
}
