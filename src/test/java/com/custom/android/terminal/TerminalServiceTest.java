package com.custom.android.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * HomeActivity's alarm starts TerminalService every 10 s; it keeps the handheld (1789) and
 * kitchen-monitor (1791) servers up, releases them when destroyed and opens them again on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalServiceTest {

    @Before
    public void freshManager() {
        // as at the program's start: no manager, no alarm, no servers left by an earlier try (surefire's rerun)
        if (TerminalManager.instance != null) TerminalManager.instance.StopServer();
        TerminalManager.instance = null;
        TerminalManager.main_context = null;
    }

    @Test
    public void alarmStartsTheServiceWhichOpensTheHandheldAndKitchenMonitorPorts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TerminalManager.getInstance(app).StartService();   // what HomeActivity.onCreate calls
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(10000, alarm.interval);
        Intent started = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(TerminalService.class.getName(), started.getComponent().getClassName());

        ServiceController<TerminalService> svc = Robolectric.buildService(TerminalService.class, started).create().startCommand(0, 1);
        svc.startCommand(0, 2);   // the next alarm: the servers are already up
        assertTrue(listens(1789));
        assertTrue(listens(1791));

        svc.destroy();   // the system stops the service: its ports are released ...
        assertFalse(accepts(1789));
        svc = Robolectric.buildService(TerminalService.class, started).create().startCommand(0, 3);
        assertTrue(listens(1789));   // ... and the next alarm's start listens on them again
        svc.destroy();
    }

    static boolean listens(int port) throws InterruptedException {
        // the servers open their ports on threads of their own: give them the time
        for (long end = System.currentTimeMillis() + 10000; !accepts(port) && System.currentTimeMillis() < end; ) Thread.sleep(100);
        return accepts(port);
    }

    static boolean accepts(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 1000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
