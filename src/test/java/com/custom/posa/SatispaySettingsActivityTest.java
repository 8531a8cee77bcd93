package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.SatispayBridgeStandIn;

/**
 * The Satispay bridge address, token and crypto flag are saved; the secure channel is
 * opened with the shop's token, refreshed, tested and the shop read from a stand-in bridge. The
 * Servizi page offers the screen only with feature 103 (CudroidPreferenceTest); here it is opened
 * behind that gate.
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

    @Test
    public void theSecureChannelIsOpenedRefreshedAndUsed() throws Exception {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        try (SatispayBridgeStandIn bridge = new SatispayBridgeStandIn()) {
            StaticState.Impostazioni.satispayURLServer = bridge.url();
            StaticState.Impostazioni.satispayCrypto = false;
            SatispaySettingsActivity a = Robolectric.buildActivity(SatispaySettingsActivity.class).setup().get();
            EditText token = a.findViewById(R.id.editTextToken);
            token.setText("AB12CD34"); // a token the shop never gave
            assertEquals("token not valid", toastAfter(a, R.id.satispaySettingBtInit));
            token.setText(bridge.activationToken());
            assertEquals("INIT EXECUTED", toastAfter(a, R.id.satispaySettingBtInit));
            assertEquals("1", ((TextView) a.findViewById(R.id.textSatisSetSequence)).getText().toString());
            assertEquals("REFRESH EXECUTED", toastAfter(a, R.id.satispaySettingBtRefresh));
            assertEquals("2", ((TextView) a.findViewById(R.id.textSatisSetSequence)).getText().toString());
            assertEquals("Test OK", toastAfter(a, R.id.satispaySettingBtTest));
            assertTrue(toastAfter(a, R.id.satispaySettingBtShop).contains("\"name\":\"Bar Centrale\""));
        }
    }

    /** Clicks the button and waits for the toast the bridge's answer brings. */
    private static String toastAfter(SatispaySettingsActivity a, int button) throws InterruptedException {
        ShadowToast.reset();
        a.findViewById(button).performClick();
        PagamentiActivityTest.waitFor(() -> ShadowToast.getLatestToast() != null);
        Toast t = ShadowToast.getLatestToast();
        return ((TextView) t.getView().findViewById(R.id.popup_prenota_label)).getText().toString();
    }
}
