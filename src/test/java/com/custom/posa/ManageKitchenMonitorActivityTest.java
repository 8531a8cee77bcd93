/*
 * Tests the kitchen-monitor screen through its public arrays for six monitors (enable boxes,
 * names, addresses) and its buttons, which are found by caption. These cover the refusal of a
 * missing or duplicated address, the report shown when nobody answers, saving after that report,
 * the send to a monitor server object that answers, the empty-tables command, and the keyboard box
 * of each monitor. Sends run off the main thread, so each wait polls until a newer AlertDialog
 * appears. Monitor 1's stored settings are copied into monitor1 before a test and written back
 * afterwards.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.custom.posa.Database.DbManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

import standin.KitchenMonitorStandIn;

/**
 * Kitchen monitors. A monitor without an address is refused; a monitor that does not
 * answer (nothing listens on its fixed port 1790 at 127.0.0.1) is reported, and "yes, save
 * anyway" stores it in kitchenmonitor_preferences. A monitor that answers (the stand-in) takes the
 * settings and empties its tables.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageKitchenMonitorActivityTest {

    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
        // JUnit makes a new instance for each test, so monitor1 stays null in the keyboard test
        // and nothing is written back.
        if (monitor1 == null) return;
        DbManager db = new DbManager();
        // Each saved key is written back one at a time.
        for (java.util.Map.Entry<String, String> e : monitor1.entrySet()) db.updateKitchenMonitorPreferences(e.getKey(), e.getValue());
        db.close();
    }

    /** Monitor 1's settings before the test (the database outlives the test). */
    HashMap<String, String> monitor1;

    @Test
    public void anUnansweredMonitorIsReportedAndSavedOnConfirmation() throws Exception {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        DbManager before = new DbManager();
        // Index 0 is monitor 1; its keys end in "_0", such as KM_name_0.
        monitor1 = before.getPreferencesKMByIndex(0);
        before.close();
        ManageKitchenMonitorActivity a = Robolectric.buildActivity(ManageKitchenMonitorActivity.class).setup().get();
        // Every monitor is disabled first, so only monitor 1 is checked and sent.
        for (int i = 0; i < 6; i++) a.monitorEnableCheckBoxes[i].setChecked(false);
        a.monitorEnableCheckBoxes[0].setChecked(true);
        a.nameEditTexts[0].setText("Cucina");
        // An empty address raises ip_stampante_missing before anything is sent.
        a.ipEditTexts[0].setText("");
        AspettoHomeActivityTest.click(AspettoHomeActivityTest.root(a), a.getString(R.string.Salva));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(d).getMessage().toString().contains(a.getString(R.string.ip_stampante_missing)));
        // d is kept so that the wait below can tell when a newer dialog replaces it.
        d.dismiss();

        a.ipEditTexts[0].setText("127.0.0.1");
        AspettoHomeActivityTest.click(AspettoHomeActivityTest.root(a), a.getString(R.string.Salva));
        long end = System.currentTimeMillis() + 15000;
        // Ends when the report of the failed send replaces d, or after 15 seconds.
        while (ShadowAlertDialog.getLatestAlertDialog() == d && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(failed).getMessage().toString().contains(a.getString(R.string.KitchenMonitor_Send_Settings_NOT_OK)));
        // The positive button saves the monitor even though it did not answer.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the save posted by the button before the database is read.
        ShadowLooper.idleMainLooper();

        DbManager db = new DbManager();
        HashMap<String, String> km = db.getPreferencesKMByIndex(0);
        db.close();
        assertEquals("Cucina", km.get("KM_name_0"));
        assertEquals("127.0.0.1", km.get("KM_ip_0"));
        // Enabled is stored as the string "TRUE".
        assertEquals("TRUE", km.get("KM_enabled_0"));
    }

    @Test
    public void aMonitorTakesTheSettingsAndEmptiesItsTables() throws Exception {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        DbManager before = new DbManager();
        monitor1 = before.getPreferencesKMByIndex(0);
        before.close();
        // Here a monitor answers, so the send succeeds.
        try (KitchenMonitorStandIn kmon = new KitchenMonitorStandIn()) {
            ManageKitchenMonitorActivity a = Robolectric.buildActivity(ManageKitchenMonitorActivity.class).setup().get();
            for (int i = 0; i < 6; i++) a.monitorEnableCheckBoxes[i].setChecked(false);
            a.monitorEnableCheckBoxes[0].setChecked(true);
            a.nameEditTexts[0].setText("Cucina");
            a.ipEditTexts[0].setText("127.0.0.1");
            a.monitorEnableCheckBoxes[1].setChecked(true);
            a.nameEditTexts[1].setText("Pizzeria");
            a.ipEditTexts[1].setText("127.0.0.1"); // the same address twice
            AspettoHomeActivityTest.click(AspettoHomeActivityTest.root(a), a.getString(R.string.Salva));
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(d).getMessage().toString().contains(a.getString(R.string.ip_stampante_duplicated)));
            d.dismiss();
            // A refused save sends nothing to the monitor.
            assertTrue(kmon.received().isEmpty());

            // Turning off the second monitor removes the duplicate, so the next save goes ahead.
            a.monitorEnableCheckBoxes[1].setChecked(false);
            AspettoHomeActivityTest.click(AspettoHomeActivityTest.root(a), a.getString(R.string.Salva));
            PagamentiActivityTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != d);
            AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(a.getString(R.string.manage_nf_success), shadowOf(sent).getMessage().toString());
            sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // The monitor has received the name typed for monitor 1.
            assertEquals("Cucina", kmon.name);
            DbManager db = new DbManager();
            assertEquals("Cucina", db.getPreferencesKMByIndex(0).get("KM_name_0"));
            db.close();

            AspettoHomeActivityTest.click(AspettoHomeActivityTest.root(a), a.getString(R.string.svuota_tavoli));   // monitor 1's
            // Confirms the first question; the dialog that follows is awaited until the outcome
            // replaces it.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            PagamentiActivityTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
            assertEquals(a.getString(R.string.KitchenMonitor_Operation_OK),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // Two messages have now reached the monitor: one from the settings send and one from
            // the empty-tables request.
            assertEquals(2, kmon.received().size());
        }
    }

    /** Monitors 5 and 6 show their own on-screen keyboard setting, not their neighbour's. */
    @Test
    public void eachMonitorShowsItsOwnKeyboardSetting() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        // Array indexes 4 and 5 are monitors 5 and 6; opposite values make a swap between them
        // visible.
        StaticState.Impostazioni.KM_GENERIC[4].setKeyBoardKom(true);
        StaticState.Impostazioni.KM_GENERIC[5].setKeyBoardKom(false);
        ManageKitchenMonitorActivity a = Robolectric.buildActivity(ManageKitchenMonitorActivity.class).setup().get();
        // The checkbox ids count from 1, so _5 belongs to KM_GENERIC[4].
        assertTrue(((android.widget.CheckBox) a.findViewById(R.id.checkBox_KeyBoardKom_5)).isChecked());
        assertFalse(((android.widget.CheckBox) a.findViewById(R.id.checkBox_KeyBoardKom_6)).isChecked());
    }
}
