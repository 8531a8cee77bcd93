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

/** Job 72: the remote data API account, URL and flags are saved to the preferences. */
@RunWith(RobolectricTestRunner.class)
public class RemoteServiceSettingsActivityTest {

    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void accountUrlAndFlagsAreSaved() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        StaticState.Impostazioni.RemoteDataAPIURLServer = "http://127.0.0.1:1/"; // nothing listens: the counter stays empty
        RemoteServiceSettingsActivity a = Robolectric.buildActivity(RemoteServiceSettingsActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.editTextNomeUtente)).setText("negozio1");
        ((EditText) a.findViewById(R.id.editTextPassword)).setText("pw1");
        ((EditText) a.findViewById(R.id.editTextURLCustom)).setText("https://portal.example/api/");
        ((CheckBox) a.findViewById(R.id.checkBoxStampaSendDataEnable)).setChecked(true);
        assertEquals("TRUE", CudroidPreferenceTest.pref("RemoteDataAPITransmissionEnable"));
        ((EditText) a.findViewById(R.id.editTextRemoteDataIBAN)).setText("IT60X0542811101000000123456");
        a.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(a.isFinishing());
        assertEquals("negozio1", CudroidPreferenceTest.pref("RemoteDataAPIUser"));
        assertEquals("pw1", CudroidPreferenceTest.pref("RemoteDataAPIPassword"));
        assertEquals("https://portal.example/api/", CudroidPreferenceTest.pref("RemoteDataAPIURLServer"));
        assertEquals("IT60X0542811101000000123456", CudroidPreferenceTest.pref("RemoteDataIBAN_desc"));
    }
}
