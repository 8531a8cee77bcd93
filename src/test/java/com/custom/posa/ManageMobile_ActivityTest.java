/*
 * Robolectric test of the connected-handhelds screen. It writes handhelds straight into the
 * database with register and counts them with devices, using a new DbManager for each call. It
 * starts Home, follows the intent Home's devices box fires into ManageMobile_Activity, and looks
 * for the list row whose text holds the second MAC. It then clicks that row's remove button and
 * expects both the stored count and the list to shrink by one.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.MobileDev;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Connected handhelds: the registered devices are listed and one can be removed. */
@RunWith(RobolectricTestRunner.class)
public class ManageMobile_ActivityTest {

    /**
     * Set in setUp; its shadow is used to clear the queue of started activities.
     */
    Application app;

    @Before
    public void setUp() {
        app = Wizard_Start_ActivityTest.till();
    }

    /**
     * The empty-string filter is passed as is; the DbManager is closed before the count is
     * returned.
     */
    static int devices() {
        DbManager db = new DbManager();
        int n = db.getAllConnectionMacAddressCount("");
        db.close();
        return n;
    }

    /**
     * Each call stores one enabled device with a fixed name and a loopback IP; only the MAC
     * varies.
     */
    static void register(String mac) {
        DbManager db = new DbManager();
        MobileDev m = new MobileDev();
        m.setNome("Palmare sala");
        m.setMac(mac);
        m.setIp("127.0.0.1");
        m.setAbilitato(true);
        db.setConnectionMacAddress(m);
        db.close();
    }

    /**
     * Without a mobile-device licence Home drops the registered handhelds. A handheld registered
     * afterwards is listed by Home's devices box, and removing it deletes its MAC.
     */
    @Test
    public void listsTheRegisteredHandheldAndRemovesIt() {
        // Registered before Home is built, so the zero count asserted below means Home's startup
        // removed it.
        register("AA:BB:CC:00:11:21");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(0, devices());
        // Drops whatever Home started during setup, so the next started activity read below is the
        // one goToConnectedDevice fires.
        shadowOf(app).clearNextStartedActivities();

        register("AA:BB:CC:00:11:22");
        // Taken after the second registration; the checks below are relative to it, not fixed
        // numbers.
        int before = devices();
        home.goToConnectedDevice(null);
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(ManageMobile_Activity.class.getName(), i.getComponent().getClassName());
        ManageMobile_Activity mm = Wizard_Start_ActivityTest.open(ManageMobile_Activity.class, i);

        ListView list = mm.findViewById(R.id.listview_mobile);
        // -1 means no match; the loop keeps the last matching index, not the first.
        int row = -1;
        for (int k = 0; k < list.getAdapter().getCount(); k++)
            if (((TextView) list.getAdapter().getView(k, null, list).findViewById(R.id.text_row_mobile)).getText().toString().contains("AA:BB:CC:00:11:22"))
                row = k;
        assertEquals(true, row >= 0);
        // A fresh row view is built for the matching index, and its first button is the removal.
        View v = list.getAdapter().getView(row, null, list);
        v.findViewById(R.id.button_row_mobile1).performClick();
        // The shared helper answers the dialog that follows the click; both checks after it expect
        // exactly one fewer entry.
        Wizard_Start_ActivityTest.customButton(true);
        assertEquals(before - 1, devices());
        assertEquals(before - 1, list.getAdapter().getCount());
        mm.finish();
    }
}
