package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The first start copies the shipped database. lateInit registers the power
 * receiver; the till follows the mains state it reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlApplicationTest {

    /**
     * A new install starts from the shipped database (the asset posadb.sqlite, copied on the
     * first start), not from tables made on the spot: it holds the asset's fidelity seed.
     */
    @Test
    public void aNewInstallStartsFromTheShippedDatabase() throws Exception {
        ControlApplication app = (ControlApplication) RuntimeEnvironment.getApplication();
        File shipped = File.createTempFile("shipped", ".sqlite");
        try (InputStream in = app.getAssets().open("posadb.sqlite")) {
            Files.copy(in, shipped.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SQLiteDatabase asset = SQLiteDatabase.openDatabase(shipped.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = asset.rawQuery("select Valore from preferences where Chiave = ?", new String[]{"fidelitySeed"});
        c.moveToFirst();
        String seed = c.getString(0);
        c.close();
        asset.close();
        assertEquals(seed, CudroidPreferenceTest.pref("fidelitySeed"));
        assertEquals("190", CudroidPreferenceTest.pref("dbver"));
    }

    @Test
    public void lateInitTakesThePowerStateFromTheBatteryAndThenFollowsPowerBroadcasts() {
        ControlApplication app = (ControlApplication) RuntimeEnvironment.getApplication();
        StartTest.device(app);   // plugged to AC
        app.lateInit();
        assertTrue(StaticState.alimentaizoneon);

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        ShadowLooper.idleMainLooper();
        assertFalse(StaticState.alimentaizoneon);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        assertTrue(StaticState.alimentaizoneon);
    }
}
