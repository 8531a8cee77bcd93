/*
 * Long-pressing the till's second floating slot starts the tool picker, with the slot's image view
 * id in the ID_IMG extra. The test builds the picker from that Intent, clicks one tool row, and
 * compares the list from DbManager.getFloatingBt(0) before and after: entry 1 must hold the new
 * tool and entry 0 must not change. The till is then paused and resumed, and the slot's drawable
 * is compared with the tool's icon. The database outlives the test, so the old tool is written
 * back at the end.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.KeepUpToolsAdapter;
import com.custom.posa.dao.KeepUpTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A long press on a floating slot of the till opens its picker; the tool picked from the
 * list is assigned to that slot (floatingbt) and shown on the till.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepUpFloatingBtActivityTest {

    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void theToolPickedForTheTillsSecondSlotIsStoredAndShownThere() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        ActivityController<CassaActivity> till = CassaActivityTest.till(RuntimeEnvironment.getApplication());
        till.get().findViewById(R.id.rl_floating2).performLongClick();
        Intent i = shadowOf(till.get()).getNextStartedActivity();
        assertEquals(KeepUpFloatingBtActivity.class.getName(), i.getComponent().getClassName());
        // 0 is the default when the extra is missing, so this also fails when ID_IMG is absent.
        assertEquals(R.id.img_floating2, i.getIntExtra("ID_IMG", 0));
        KeepUpFloatingBtActivity a = Robolectric.buildActivity(KeepUpFloatingBtActivity.class, i).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_kp_tools);
        java.util.List<String> before = floating();
        // the first listed tool with an icon that button 2 does not hold yet
        int pos = 0;
        // Skips the tool the slot already holds, since clicking it would fail assertNotEquals
        // below, and any tool without an icon (resource 0), which the drawable check cannot
        // compare. At least one tool must pass, or get(pos) runs past the list.
        while (KeepUpToolsAdapter.getFloatTools(a).get(pos).getIndex().name().equals(before.get(1))
                || KeepUpToolsAdapter.getFloatTools(a).get(pos).getImage(a, true) == 0) pos++;
        KeepUpTools tool = KeepUpToolsAdapter.getFloatTools(a).get(pos);
        // Scrolling and then idling lays out the row, so findViewHolderForAdapterPosition does not
        // return null.
        rv.scrollToPosition(pos);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        ((KeepUpToolsAdapter.ViewHolder) h).getTextView().performClick();

        java.util.List<String> after = floating();
        assertEquals(tool.getIndex().name(), after.get(1));
        assertEquals(before.get(0), after.get(0));
        assertNotEquals(before.get(1), after.get(1));
        // Pausing and resuming makes the till read its slots again.
        till.pause().resume();
        ImageView slot = till.get().findViewById(R.id.img_floating2);
        assertEquals(tool.getImage(a, true), shadowOf(slot.getDrawable()).getCreatedFromResId());
        DbManager db = new DbManager(); // the database outlives the test
        // Slot number 2 matches entry 1 of the list from floating(), whose entries count from 0.
        db.updateFloatingByIndex(2, KeepUpTools.TOOLSID.valueOf(before.get(1)));
        db.close();
    }

    static java.util.List<String> floating() {
        DbManager db = new DbManager();
        try {
            return db.getFloatingBt(0);
        } finally {
            // finally closes the connection after the list has been read.
            db.close();
        }
    }
}
