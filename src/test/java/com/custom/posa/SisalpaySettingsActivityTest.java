package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.custom.posa.dao.SecureKeyClass;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 76: the SisalPay screen shows the device id built from the licence id and saves the server
 * address. Offered only with feature 106; opened here behind that gate.
 */
@RunWith(RobolectricTestRunner.class)
public class SisalpaySettingsActivityTest {

    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void deviceIdIsShownAndTheServerSaved() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        SisalpaySettingsActivity a = Robolectric.buildActivity(SisalpaySettingsActivity.class).setup().get();
        assertEquals("CUSTOM-" + SecureKeyClass.getIDLic(), ((TextView) a.findViewById(R.id.textSisalDeviceId)).getText().toString());
        ((EditText) a.findViewById(R.id.editTextServer)).setText("https://sisal.example/api/");
        a.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(a.isFinishing());
        assertEquals("https://sisal.example/api/", CudroidPreferenceTest.pref("sisalpayURLServer"));
    }
}
