/*
 * Checks RemoteServiceSettingsActivity three ways: saving the form writes preferences that
 * CudroidPreferenceTest.pref reads back, the document counter is filled from a
 * RemoteDataApiStandIn seeded over plain HTTP, and the connection check runs its ping off the UI
 * thread. Each test starts with AspettoHomeActivityTest.till and sets StaticState.Impostazioni
 * fields directly, so the @After hook restores the settings for the next test. The counter and
 * connection checks poll the same way: sleep 50 ms and drain the main looper, up to 300 rounds,
 * about 15 seconds, until the background result has been posted.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.RemoteDataApiStandIn;

/**
 * The remote data API account, URL and flags are saved to the preferences; the screen
 * shows the count of the documents the API holds for the account.
 */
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
        // The checkbox writes its preference at once, before OK is pressed.
        assertEquals("TRUE", CudroidPreferenceTest.pref("RemoteDataAPITransmissionEnable"));
        ((EditText) a.findViewById(R.id.editTextRemoteDataIBAN)).setText("IT60X0542811101000000123456");
        // OK stores the fields and closes the screen; the asserts after it read the stored
        // preferences, not the views.
        a.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(a.isFinishing());
        assertEquals("negozio1", CudroidPreferenceTest.pref("RemoteDataAPIUser"));
        assertEquals("pw1", CudroidPreferenceTest.pref("RemoteDataAPIPassword"));
        assertEquals("https://portal.example/api/", CudroidPreferenceTest.pref("RemoteDataAPIURLServer"));
        assertEquals("IT60X0542811101000000123456", CudroidPreferenceTest.pref("RemoteDataIBAN_desc"));
    }

    @Test
    public void counterShowsTheDocumentsTheApiHoldsAndStaysEmptyForAWrongPassword() throws Exception {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        try (RemoteDataApiStandIn api = new RemoteDataApiStandIn("negozio1", "pw1")) {
            // two invoices the till has sent before
            for (int id : new int[] {7, 8}) {
                // Documents are posted straight to the API as a form body of clientLicenseId and a
                // URL-encoded JSON object whose localId is the loop's id, so the server holds two
                // for the account before any screen opens.
                HttpURLConnection c = (HttpURLConnection) new URL(api.url() + "setDocument.php").openConnection();
                c.setDoOutput(true);
                // Basic authentication sends the Base64 of "negozio1:pw1", the same pair the
                // server was created with.
                c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("negozio1:pw1".getBytes()));
                try (OutputStream o = c.getOutputStream()) {
                    o.write(("clientLicenseId=negozio1&json=%7B%22localId%22%3A" + id + "%7D").getBytes(StandardCharsets.UTF_8));
                }
                // A non-200 answer here means the seeding failed, before the screen is involved.
                assertEquals(200, c.getResponseCode());
            }
            StaticState.Impostazioni.RemoteDataAPIURLServer = api.url();
            StaticState.Impostazioni.RemoteDataAPIUser = "negozio1";
            StaticState.Impostazioni.RemoteDataAPIPassword = "pw1";
            // counter() builds a fresh screen on each call, so each reading uses the settings as
            // they are at that moment.
            assertEquals("2", counter());

            StaticState.Impostazioni.RemoteDataAPIPassword = "pw2";
            // Same server, wrong password: the counter ends empty (and greyed) instead of showing
            // a number.
            assertEquals("", counter());
        }
    }

    /** The connection check pings off the UI thread: the tap returns at once and the result follows. */
    @Test
    public void checkConnectionDoesNotWaitForThePingOnTheUiThread() throws Exception {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        StaticState.Impostazioni.RemoteDataAPIURLServer = "http://127.0.0.1:1/";
        RemoteServiceSettingsActivity a = Robolectric.buildActivity(RemoteServiceSettingsActivity.class).setup().get();
        TextView result = a.findViewById(R.id.remoteDataSettingCheckConnectionResult);
        a.findViewById(R.id.remoteDataSettingBtCheckConnection).performClick();
        // Empty right after the tap: performClick returned before any ping result came back.
        assertEquals("", result.getText().toString());
        // idleMainLooper runs what the background ping posted to the main thread; without it the
        // result would never reach the view.
        for (int i = 0; i < 300 && result.getText().length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(result.getText().length() > 0);
    }

    /** The counter the screen shows once the API has answered: a number, or empty and greyed on an error. */
    private static String counter() throws InterruptedException {
        RemoteServiceSettingsActivity a = Robolectric.buildActivity(RemoteServiceSettingsActivity.class).setup().get();
        TextView count = a.findViewById(R.id.documentCountLength);
        int grey = a.getResources().getColor(R.color.grigioTastierino);
        // The loop stops once the text is all digits or the colour has turned grey, or after 300
        // rounds; on a timeout whatever text is there is returned. With "2" it stops at once; with
        // the wrong password it stops on grey with "".
        for (int i = 0; i < 300 && !count.getText().toString().matches("\\d+") && count.getCurrentTextColor() != grey; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return count.getText().toString();
    }
}
