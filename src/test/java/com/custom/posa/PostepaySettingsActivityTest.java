package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 77: the PostePay merchant credentials and server are saved. Offered only with feature 108;
 * opened here behind that gate, with the server pointed at a closed local port.
 */
@RunWith(RobolectricTestRunner.class)
public class PostepaySettingsActivityTest {

    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void credentialsAndServerAreSaved() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        StaticState.Impostazioni.posteServer = "http://127.0.0.1:1/";
        PostepaySettingsActivity a = Robolectric.buildActivity(PostepaySettingsActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.editTextID)).setText("M001");
        ((EditText) a.findViewById(R.id.editTextShopID)).setText("S01");
        ((EditText) a.findViewById(R.id.editTextSecret)).setText("segreto");
        ((EditText) a.findViewById(R.id.editTextServerPoste)).setText("https://poste.example/");
        ((EditText) a.findViewById(R.id.editTextTerminalId)).setText("T9");
        ((EditText) a.findViewById(R.id.editTextVendor)).setText("V1");
        AspettoHomeActivityTest.click(AspettoHomeActivityTest.root(a), a.getString(R.string.Salva));
        assertTrue(a.isFinishing());
        assertEquals("M001", CudroidPreferenceTest.pref("posteMerchantId"));
        assertEquals("S01", CudroidPreferenceTest.pref("posteShopId"));
        assertEquals("segreto", CudroidPreferenceTest.pref("posteSecret"));
        assertEquals("https://poste.example/", CudroidPreferenceTest.pref("posteServer"));
        assertEquals("T9", CudroidPreferenceTest.pref("posteTerminalId"));
        assertEquals("V1", CudroidPreferenceTest.pref("posteVendor"));
    }
}
