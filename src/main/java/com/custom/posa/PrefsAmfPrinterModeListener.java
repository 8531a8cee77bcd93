/*
 * On a preference change, sends the printer a SET_PRN_PARAMS direct command through the given
 * PrintManager and DatiStampante. The parameter depends on the held checkbox's state. The result
 * argument is null, and returning true lets the change be stored.
 */
package com.custom.posa;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.printers.PrintManager;

public final class PrefsAmfPrinterModeListener implements Preference.OnPreferenceChangeListener {
    public final CheckBoxPreference preference;
    public final PrintManager printManager;
    public final DatiStampante datiStampante;

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Android calls this listener before storing the new value, so isChecked reports the
        // earlier state. Checked sends "201" and unchecked sends "200".
        if (this.preference.isChecked()) {
            printManager.directIO(CCusPacket.OperatingCodes.SET_PRN_PARAMS, "201", datiStampante, null);
        } else {
            printManager.directIO(CCusPacket.OperatingCodes.SET_PRN_PARAMS, "200", datiStampante, null);
        }
        return true;
    }

    public PrefsAmfPrinterModeListener(CheckBoxPreference preference, PrintManager printManager, DatiStampante datiStampante) {
        this.preference = preference;
        this.printManager = printManager;
        this.datiStampante = datiStampante;
    }
}
