/*
 * Stores the Delivera preferences, runs lateInit and checks the alarm it schedules for
 * PrintManagerDeliveraService. It then starts that service twice with the alarm's own intent
 * against a local shop server, checking that the first run ends with the progressive set to the
 * newest order id and that the second run asks only for orders above it.
 */
package com.custom.posa.delivera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.custom.android.terminal.TerminalManager;
import com.custom.posa.ControlApplication;
import com.custom.posa.StaticState;
import com.custom.posa.Database.DbManager;
import com.custom.posa.spool.PrintManagerServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import standin.DeliveraStandIn;

/**
 * With Delivera configured, lateInit sets the sync alarm (every Delivera_syncPrintManager
 * minutes); each run of PrintManagerDeliveraService fetches the shop's new online orders, hands
 * them to the table spooler and advances Delivera_progressive, so the next run asks only for newer ones.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintManagerDeliveraServiceTest {

    @Test
    public void syncFetchesNewOrdersAndAdvancesTheProgressive() throws Exception {
        ControlApplication app = (ControlApplication) RuntimeEnvironment.getApplication();
        // The application is prepared as a till device before lateInit runs.
        PrintManagerServiceTest.tillDevice(app);
        // The shop server expects this slug and salt, and the preferences below must match them.
        try (DeliveraStandIn shop = new DeliveraStandIn("pizzeria-da-mario", "s4lt")) {
            // A single confirmed order, id 1001: the value the progressive must reach.
            shop.addOrder(1001, "Anna", "3331234567", DeliveraStandIn.CONFIRMED, 7, "MARGHERITA", 650, 2);
            DbManager db = new DbManager();
            db.updatePreferences("Delivera_appDescriptorSlug", "pizzeria-da-mario");
            db.updatePreferences("Delivera_appDescriptorSalt", "s4lt");
            db.updatePreferences("Delivera_appEnv", shop.url());
            db.updatePreferences("Delivera_syncPrintManager", "5");
            db.updatePreferences("Delivera_ePrintManager", "TRUE");
            db.updatePreferences("Delivera_progressive", "0");
            db.close();
            app.lateInit();

            Intent run = null;
            // Scans every scheduled alarm for the one whose PendingIntent targets the service; 5
            // minutes must show as 300000 ms.
            for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
                Intent i = shadowOf(a.operation).getSavedIntent();
                if (i.getComponent().getClassName().equals(PrintManagerDeliveraService.class.getName())) {
                    assertEquals(5 * 60 * 1000, a.interval);
                    run = i;
                }
            }
            TerminalManager.getInstance(app).StartServer();   // the handheld server's table spooler takes the orders

            // Starts the service with the alarm's intent, as a firing alarm would.
            Robolectric.buildService(PrintManagerDeliveraService.class, run).create().startCommand(0, 1);
            long end = System.currentTimeMillis() + 10000;
            // Polls for up to 10 seconds, idling the main looper, until the progressive equals the
            // order's id.
            while (!"1001".equals(StaticState.Impostazioni.Delivera_progressive) && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            assertEquals("1001", StaticState.Impostazioni.Delivera_progressive);
            // The first request asked for orders above 0, the stored starting progressive.
            assertEquals("0", shop.requests.get(0).get("filterIdGreater"));

            Robolectric.buildService(PrintManagerDeliveraService.class, run).create().startCommand(0, 2);
            end = System.currentTimeMillis() + 10000;
            // Waits for the second run's request to reach the shop server.
            while (shop.requests.size() < 2 && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            // The second run asks only for orders above 1001.
            assertEquals("1001", shop.requests.get(1).get("filterIdGreater"));
        } finally {
            // In finally, so the handheld server is stopped even when an assert fails.
            TerminalManager.getInstance(app).StopServer();
        }
    }
}
