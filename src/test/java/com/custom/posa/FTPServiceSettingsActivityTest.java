/*
 * Tests the FTP export screen against a local FTP server object that accepts the user "negozio"
 * with password "pw1". Two spool rows go straight into the database through
 * DbManager.InsertFTPData before the screen is built, so its queue counter shows 2. The send
 * button uploads them off the main thread. The test polls the counter, idling the main looper,
 * until it reads 0, then checks the server's file map and the preferences that OK writes.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

import standin.FtpServerStandIn;

/**
 * FTP export settings are saved, and "send" uploads the pending FTP spool to the server,
 * every file into the same folder.
 */
@RunWith(RobolectricTestRunner.class)
public class FTPServiceSettingsActivityTest {

    @After
    public void restoreSettings() {
        // Puts back the settings that the till setup and the OK press below change.
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void thePendingSpoolIsUploadedAndTheSettingsSaved() throws Exception {
        // try-with-resources closes the server even when an assertion fails.
        try (FtpServerStandIn ftp = new FtpServerStandIn("negozio", "pw1")) {
            AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
            DbManager db = new DbManager();
            db.InsertFTPData("Z0001.csv", "2026-12-14;Z;1;123,40", false);
            db.InsertFTPData("Z0002.csv", "2026-12-15;Z;2;80,00", false);
            // The test's own connection is closed before the screen opens; the screen counts the
            // queue itself.
            db.close();
            FTPServiceSettingsActivity a = Robolectric.buildActivity(FTPServiceSettingsActivity.class).setup().get();
            assertEquals("2", ((TextView) a.findViewById(R.id.documentQueueLength)).getText().toString());
            ((EditText) a.findViewById(R.id.editTextNomeUtente)).setText("negozio");
            ((EditText) a.findViewById(R.id.editTextPassword)).setText("pw1");
            ((EditText) a.findViewById(R.id.editTextHost)).setText("127.0.0.1");
            ((EditText) a.findViewById(R.id.editTextPort)).setText(String.valueOf(ftp.getPort()));

            a.findViewById(R.id.ftpDataSettingBtSendQueue).performClick();
            // The 10-second deadline ends the wait; if the counter never reaches 0, the assertions
            // below fail instead of hanging.
            long end = System.currentTimeMillis() + 10000;
            while (!"0".contentEquals(((TextView) a.findViewById(R.id.documentQueueLength)).getText())
                    && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                // Sleeping gives the upload thread time, and idling runs the main-thread work that
                // refreshes the counter.
                ShadowLooper.idleMainLooper();
            }
            // The keys carry the "PosA/" prefix, so both files are expected in that one folder.
            assertEquals("2026-12-14;Z;1;123,40", new String(ftp.files().get("PosA/Z0001.csv"), StandardCharsets.UTF_8));
            assertEquals("2026-12-15;Z;2;80,00", new String(ftp.files().get("PosA/Z0002.csv"), StandardCharsets.UTF_8));
            assertEquals("0", ((TextView) a.findViewById(R.id.documentQueueLength)).getText().toString());

            ((CheckBox) a.findViewById(R.id.checkBoxStampaSendDataEnable)).setChecked(true);
            // OK both closes the screen and stores the settings; the checked box is stored as the
            // string "TRUE".
            a.findViewById(R.id.dialogButtonOK).performClick();
            assertTrue(a.isFinishing());
            assertEquals("TRUE", CudroidPreferenceTest.pref("FTPTransferEnabled"));
            assertEquals("127.0.0.1", CudroidPreferenceTest.pref("FTPHost"));
            assertEquals(String.valueOf(ftp.getPort()), CudroidPreferenceTest.pref("FTPPort"));
            assertEquals("negozio", CudroidPreferenceTest.pref("FTPUsername"));
        }
    }
}
