/*
 * Mirrors the instant-lottery switch into StaticState.Impostazioni.InstantLotteryEnabled and
 * stores it as "TRUE" or "FALSE" through DbManager.updatePreferences on every change, including
 * programmatic setChecked calls.
 */
package com.custom.posa;

import android.widget.CompoundButton;

import com.custom.posa.Database.DbManager;

public final class InstantLotterySwitchListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        StaticState.Impostazioni.InstantLotteryEnabled = isChecked;

        // salviamo sempre il nuovo valore
        DbManager db = new DbManager();
        db.updatePreferences("InstantLotteryEnabled", StaticState.Impostazioni.InstantLotteryEnabled ? "TRUE" : "FALSE");
        db.close();
    }
}
