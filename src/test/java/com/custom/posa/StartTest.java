package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start as a user meets it: ControlApplication, the splash, the home dashboard, the
 * activation screen (no licence on this machine) and then the till. Each screen is printed with
 * its texts and buttons; README's start command runs this test alone.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLeadsFromTheSplashThroughHomeAndActivationToTheTill() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ControlApplication);
        device(app);

        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        show(splash);
        Intent next = nextStarted(app, 15000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        show(home);
        Intent activation = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ActivationActivityNew.class.getName(), activation.getComponent().getClassName());

        Activity act = Robolectric.buildActivity(ActivationActivityNew.class, activation).setup().get();
        show(act);
        shadowOf(home).receiveResult(activation, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        Intent till = shadowOf(home).getNextStartedActivity();
        assertNotNull(till);
        assertEquals(CassaActivity.class.getName(), till.getComponent().getClassName());
        show(Robolectric.buildActivity(CassaActivity.class, till).setup().get());
    }

    /** What a till device has that the host lacks: granted permissions and a battery state. */
    public static void device(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        // The printer addresses point at this machine (a closed port), not at the code's default.
        DbManager db = new DbManager();
        db.updatePreferences("Indirizzo_Ecr", "localhost");
        db.updatePreferences("Porta_Ecr", "1");
        db.updatePreferences("Indirizzo_Ecr_KOM", "localhost");
        db.close();
        StaticState.Impostazioni.loadConfig();
    }

    /** The splash starts the next screen from its own thread after its delay. */
    public static Intent nextStarted(Application app, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        Intent i;
        // The MQTT bootstrap starts beside the next screen when the device is online.
        while (((i = shadowOf(app).getNextStartedActivity()) == null
                || ActivityEmptyMqtt.class.getName().equals(i.getComponent().getClassName()))
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        return i;
    }

    public static void show(Activity a) {
        ShadowLooper.idleMainLooper();
        StringBuilder sb = new StringBuilder("== screen " + a.getClass().getSimpleName() + "\n");
        collect(a.getWindow().getDecorView(), sb);
        System.out.print(sb);
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0)
                sb.append(v instanceof Button ? "   [" + t + "]\n" : "   " + t + "\n");
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }
}
