/*
 * Reacts to a denomination's enable switch on the cash-device settings screen. It enables or
 * disables the row's views, builds the enable data for the device and posts it, unless the static
 * defaultEnabled flag says to skip this change. If the post fails, it flips the switch back and
 * clears that flag.
 */
package com.custom.posa;

import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.custom.posa.dao.SolviTec.SolviTecWrapper;

/**
 * Gestisce l'inserimento/esclusione dei pulsanti di un solvitec.
 */
public final class SolviTecSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final CashKSettingsActivity settingsActivity;
    public final LinearLayout layout;

    public SolviTecSwitchListener(CashKSettingsActivity activity, LinearLayout layout) {
        this.settingsActivity = activity;
        this.layout = layout;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

        OpenProgressBar.open(this.settingsActivity);
        // The denomination comes from the Double tag on this layout's spinnerSolviTecON switch,
        // and findRowByValue uses it to pick the row.
        double value = (Double) ((Switch) this.layout.findViewById(R.id.spinnerSolviTecON)).getTag();
        final CashKSettingsActivity.CoinRow row = CashKSettingsActivity.findRowByValue(this.settingsActivity, value);
        this.settingsActivity.setRowEnabled(isChecked, row.valueView, row.minLevelView, row.maxLevelView, row.amountView, row.totalView);

        String enableString = "";
        // Outside CHS_CUSTOM, the value sent is coinValue truncated to int, so 200.0 gives "200".
        // The state sent is "0" when enabled and "2" when disabled.
        String inhibitsValueWires = Integer.toString((int) row.coinValue);
        String enableValueWires = isChecked ? "0" : "2";

        if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM) {
            // ogni taglio ha una lettera progressiva ('A' in poi) seguita da 1/0
            int counter = 65;
            // For CHS_CUSTOM, letters start at 65 ('A'), with one skipped after index 7 and one
            // after index 12, so index 8 gets 'J' and index 13 gets 'P'. Each letter is followed
            // by 1 if that row is checked and 0 if not, so rows on, off, on give "A1B0C1".
            for (int i = 0; i < this.settingsActivity.coinRows.size(); i++) {
                String line = enableString + (char) counter;
                if (this.settingsActivity.coinRows.get(i).enableSwitch.isChecked()) {
                    line += "1";
                } else {
                    line += "0";
                }
                counter++;
                counter = (char) counter;

                if (i == 7) {
                    counter++;
                    counter = (char) counter;
                }
                if (i == 12) {
                    counter++;
                    counter = (char) counter;
                }

                enableString = line;
            }
            inhibitsValueWires = enableString;
        } else {
            for (int i = 0; i < this.settingsActivity.coinRows.size(); i++) {
                if (i != 0) {
                    enableString += ",";
                }
                if (this.settingsActivity.coinRows.get(i).enableSwitch.isChecked()) {
                    enableString += "0";
                } else {
                    enableString += "2";
                }
            }
        }

        // When defaultEnabled is false, the change is shown only locally: the flag is set back to
        // true and nothing is posted, so the next toggle posts again.
        if (!CashKSettingsActivity.defaultEnabled) {
            CashKSettingsActivity.defaultEnabled = true;
            OpenProgressBar.close();
        } else {
            SolviTecWrapper.posaSolviTecInhibits(this.settingsActivity, inhibitsValueWires, enableValueWires, new SolviTecWrapper.OnCallBackPOST() {
                @Override
                public void onCallBackError(String errorMessage) {
                    OpenProgressBar.close();
                    // The flag is cleared before setChecked. If this listener is attached to that
                    // switch, the revert re-enters onCheckedChanged, which resets the flag and
                    // skips posting, so the undo is not sent.
                    CashKSettingsActivity.defaultEnabled = false;
                    row.enableSwitch.setChecked(!isChecked);
                    Custom_Toast.makeText(settingsActivity, errorMessage, Custom_Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCallBackResponse() {
                    OpenProgressBar.close();
                    Custom_Toast.makeText(settingsActivity, settingsActivity.getString(R.string.solvitec_settings_dialogres), Custom_Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCallBackInfoMessage(String message) {
                }

                @Override
                public void onCallBackResponseUpdate(double d) {
                }
            });
        }
    }
}
