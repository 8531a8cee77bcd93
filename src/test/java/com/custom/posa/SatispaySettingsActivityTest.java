package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 75: the Satispay bridge address, token and crypto flag are saved. The Servizi page offers
 * the screen only with feature 103 (CudroidPreferenceTest); here it is opened behind that gate.
 */
@RunWith(RobolectricTestRunner.class)
public class SatispaySettingsActivityTest {

    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void bridgeAddressTokenAndCryptoAreSaved() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        SatispaySettingsActivity a = Robolectric.buildActivity(SatispaySettingsActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.editTextServer)).setText("https://bridge.example/satispay/");
        ((EditText) a.findViewById(R.id.editTextToken)).setText("ABC123");
        CheckBox crypto = a.findViewById(R.id.checkBoxSatisCrypto);
        crypto.setChecked(!crypto.isChecked());
        boolean c = crypto.isChecked();
        // the flag is stored on the click itself, even if the screen is then left with Cancel
        assertEquals(c ? "TRUE" : "FALSE", CudroidPreferenceTest.pref("satispayCrypto"));
        assertEquals(c, StaticState.Impostazioni.satispayCrypto);
        a.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(a.isFinishing());
        assertEquals("https://bridge.example/satispay/", CudroidPreferenceTest.pref("satispayURLServer"));
        assertEquals("ABC123", CudroidPreferenceTest.pref("satispayToken"));
    }
}
