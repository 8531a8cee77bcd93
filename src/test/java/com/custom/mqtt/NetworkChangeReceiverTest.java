/*
 * Sends CONNECTIVITY_ACTION twice under Robolectric: first with the shadow's default active
 * network, when a start of ActivityEmptyMqtt in a new task is expected, then after the active
 * network is cleared, when nothing may start. The order matters, because the clearing holds for
 * the rest of the test.
 */
package com.custom.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.custom.posa.ActivityEmptyMqtt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The manifest receiver hears CONNECTIVITY_ACTION and, with a network up, starts the MQTT screen. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    @Test
    public void connectivityChangeStartsMqttOnlyWhenANetworkIsUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing has cleared the shadow's default active network yet, so this broadcast is the
        // network-up case.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast reaches the receiver through the main looper, so no start is recorded
        // until it runs.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityEmptyMqtt.class.getName(), started.getComponent().getClassName());
        // The mask keeps only the NEW_TASK bit, so other flags on the intent cannot fail the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // The first start was already taken off the queue, so null means the second broadcast
        // started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
