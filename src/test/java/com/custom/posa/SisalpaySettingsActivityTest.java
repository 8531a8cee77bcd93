/*
 * Checks the SisalPay settings screen on the shared till setup: the device id label is "CUSTOM-"
 * followed by the licence id, OK saves the typed server address, and the link button sends the
 * activation code to a SisalPay server object. A wrong code fails and links nothing; the right
 * code links the device id to the licence id, and no alert may show the crypto key set on the
 * activity. After each test the settings changed here are put back.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.posa.dao.SecureKeyClass;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.SisalPayServerStandIn;

/**
 * The SisalPay screen shows the device id built from the licence id, links the device to
 * a stand-in server with the merchant's activation code and saves the server address. Offered only
 * with feature 106; opened here behind that gate.
 */
@RunWith(RobolectricTestRunner.class)
public class SisalpaySettingsActivityTest {

    @After
    public void restoreSettings() {
        // AspettoHomeActivityTest.restore runs after each test because these tests change the
        // saved server address and the static settings.
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void deviceIdIsShownAndTheServerSaved() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        SisalpaySettingsActivity a = Robolectric.buildActivity(SisalpaySettingsActivity.class).setup().get();
        // The expected label is built from the licence id as read now, so the test compares
        // against the same call rather than a fixed id.
        assertEquals("CUSTOM-" + SecureKeyClass.getIDLic(), ((TextView) a.findViewById(R.id.textSisalDeviceId)).getText().toString());
        ((EditText) a.findViewById(R.id.editTextServer)).setText("https://sisal.example/api/");
        a.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(a.isFinishing());
        assertEquals("https://sisal.example/api/", CudroidPreferenceTest.pref("sisalpayURLServer"));
    }

    @Test
    public void theDeviceIsLinkedWithTheMerchantsCode() throws Exception {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        try (SisalPayServerStandIn server = new SisalPayServerStandIn()) {
            // The server address is set on the static settings before the activity is built, so
            // the screen picks up this server's URL.
            StaticState.Impostazioni.sisalpayURLServer = server.url();
            StaticState.Impostazioni.sisalpayCrypto = false;
            SisalpaySettingsActivity a = Robolectric.buildActivity(SisalpaySettingsActivity.class).setup().get();
            EditText code = a.findViewById(R.id.editTextToken);
            code.setText("ZZ9999"); // mistyped
            assertEquals(a.getString(R.string.sisalpay_linkdevice_failed), answerAfterLink(a));
            // A failed link must leave the server's linked map empty.
            assertTrue(server.linked.isEmpty());
            code.setText(server.activationCode());
            // The key is set straight on the activity field before the successful link, and the
            // loop below then checks that no alert message contains it.
            a.cryptoKey = "0123456789abcdef";
            assertEquals(a.getString(R.string.sisalpay_linkdevice_ok), answerAfterLink(a));
            // The server keys its linked map by device id, and the value stored must be the
            // licence id.
            assertEquals(SecureKeyClass.getIDLic(), server.linked.get("CUSTOM-" + SecureKeyClass.getIDLic()));
            for (Dialog d : ShadowDialog.getShownDialogs()) { // the key stays off the screen
                assertFalse(d instanceof AlertDialog && shadowOf((AlertDialog) d).getMessage().toString().contains(a.cryptoKey));
            }
        }
    }

    /** Links, then waits for the dialog with the server's answer and returns its message. */
    private static String answerAfterLink(SisalpaySettingsActivity a) throws InterruptedException {
        a.findViewById(R.id.sisalpaySettingBtInit).performClick();
        // The previous alert is kept so that the wait ends only when a new alert replaces it;
        // comparing by identity avoids reading the stale answer from an earlier link.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        PagamentiActivityTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
