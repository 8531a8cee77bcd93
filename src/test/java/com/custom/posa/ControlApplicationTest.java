package com.custom.posa;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 115: lateInit registers the power receiver; the till follows the mains state it reports. */
@RunWith(RobolectricTestRunner.class)
public class ControlApplicationTest {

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
