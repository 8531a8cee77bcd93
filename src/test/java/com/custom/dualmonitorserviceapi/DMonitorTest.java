/*
 * Checks the two ways DMonitor reaches the dual-monitor app. The first is started activities whose
 * dmonitor URI carries an operation number followed by a JSON row or an index. The second is calls
 * over a binder once the service is bound. MonitorService records what the binder receives, and it
 * is registered with the application shadow before initBindingService. That is why the bind
 * succeeds and the connection callback runs on the next main-looper idle. Until then
 * isDisplayConnected answers false.
 */
package com.custom.dualmonitorserviceapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IInterface;

import com.custom.dualmonitorservice.dao.BinderInterface;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** DMonitor's dmonitor:// intents to the dual-monitor app and its calls over the bound service's binder. */
@RunWith(RobolectricTestRunner.class)
public class DMonitorTest {

    /** The dual-monitor service's side of the binder; it answers as a remote process would (no local interface). */
    static class MonitorService extends BinderInterface.Stub {
        /**
         * Each row is kept as rowNo|left|right|mode, so the list's toString shows what arrived and
         * in what order.
         */
        final List<String> rows = new ArrayList<>();
        long total;

        /**
         * Returning null makes the stub's asInterface hand back its proxy instead of this object,
         * so calls go through the binder transaction path.
         */
        @Override public IInterface queryLocalInterface(String descriptor) { return null; }
        @Override public void addRow(int rowNo, String l, String r, int mode) { rows.add(rowNo + "|" + l + "|" + r + "|" + mode); }
        @Override public void addRows(String data) { rows.add(data); }
        @Override public boolean isDisplayConnected() { return true; }
        @Override public void moveItems(int a, int b, int c) { }
        @Override public void removeAll() { rows.clear(); }
        /**
         * rowNo is an int, so this removes by index.
         */
        @Override public void removeItem(int rowNo) { rows.remove(rowNo); }
        @Override public void setDisplayTotal(long amount) { total = amount; }
        @Override public void showToastOnDMonitor(String t, String s, int i, int d) { }
        /**
         * The entry replaced is the one at pos, not at rowNo; below, position 0 gets row number 3.
         */
        @Override public void updateRow(int rowNo, String l, String r, int mode, int pos) { rows.set(pos, rowNo + "|" + l + "|" + r + "|" + mode); }
    }

    @Test
    public void rowsReachTheDualMonitorByIntentAndOverTheBoundService() {
        Application app = RuntimeEnvironment.getApplication();
        Activity till = Robolectric.buildActivity(Activity.class).setup().get();
        PresentationRow row = new PresentationRow(2, "CAFFE", "120", PresentationRow.FLAG_ITEM);

        // With an activity argument, addRow starts ExchangeActivity with operation 0 and the row
        // as JSON in the URI. Parsing that JSON back gives description CAFFE and price 120.
        DMonitor.addRow(till, row);
        Intent sent = shadowOf(till).getNextStartedActivity();
        assertEquals("com.custom.dualmonitorservice.ExchangeActivity", sent.getComponent().getClassName());
        String uri = sent.getData().toString();
        assertTrue(uri, uri.startsWith("dmonitor://vendor.example/0/"));
        PresentationRow back = new Gson().fromJson(sent.getData().toString().substring("dmonitor://vendor.example/0/".length()), PresentationRow.class);
        assertEquals("CAFFE", back.getDescription());
        assertEquals(120, back.getPriceLong());

        // getItem(3) starts an activity for result with operation 4 and index 3; a cancelled
        // result with no data gives null.
        DMonitor.getItem(till, 3);
        assertEquals("dmonitor://vendor.example/4/3", shadowOf(till).getNextStartedActivityForResult().intent.getData().toString());
        assertNull(DMonitor.onActivityResult(DMonitor.CALLERID_ITEM, Activity.RESULT_CANCELED, null));

        // Before the service is bound the binder calls do nothing.
        assertFalse(DMonitor.isDisplayConnected());
        MonitorService service = new MonitorService();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.custom.dualmonitorservice", "com.custom.dualmonitorservice.DualMonitorService"), service);
        boolean[] connected = {false};
        // The one-element array lets the lambda record that the connection callback ran.
        DMonitor.initBindingService(till, () -> connected[0] = true);
        ShadowLooper.idleMainLooper();
        assertTrue(connected[0]);

        assertTrue(DMonitor.isDisplayConnected());
        DMonitor.addRow(row);
        // Replacing position 0 overwrites the row added just before, so one entry remains: row 3,
        // CAFFE, 180, with mode 0 as received.
        DMonitor.updateRow(new PresentationRow(3, "CAFFE", "180", PresentationRow.FLAG_ITEM), 0);
        DMonitor.setDisplayTotal(180);
        assertEquals("[3|CAFFE|180|0]", service.rows.toString());
        assertEquals(180, service.total);
        DMonitor.removeAll();
        assertTrue(service.rows.isEmpty());
    }
}
