package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.widget.TextView;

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

/** Job 57: a tool picked from the list is assigned to the chosen floating button (floatingbt). */
@RunWith(RobolectricTestRunner.class)
public class KeepUpFloatingBtActivityTest {

    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void theToolClickedGoesToTheSecondFloatingButton() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), KeepUpFloatingBtActivity.class)
                .putExtra("ID_BT", R.id.rl_floating2).putExtra("ID_IMG", R.id.img_floating2)
                .putExtra("ID_FIXTEXTVIEW", R.id.fftv_kp_tools_item2);
        KeepUpFloatingBtActivity a = Robolectric.buildActivity(KeepUpFloatingBtActivity.class, i).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_kp_tools);
        java.util.List<String> before = floating();
        // the first listed tool that button 2 does not hold yet
        int pos = 0;
        while (KeepUpToolsAdapter.getFloatTools(a).get(pos).getIndex().name().equals(before.get(1))) pos++;
        KeepUpTools.TOOLSID tool = KeepUpToolsAdapter.getFloatTools(a).get(pos).getIndex();
        rv.scrollToPosition(pos);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        ((KeepUpToolsAdapter.ViewHolder) h).getTextView().performClick();

        java.util.List<String> after = floating();
        assertEquals(tool.name(), after.get(1));
        assertEquals(before.get(0), after.get(0));
        assertNotEquals(before.get(1), after.get(1));
        DbManager db = new DbManager(); // the database outlives the test
        db.updateFloatingByIndex(2, KeepUpTools.TOOLSID.valueOf(before.get(1)));
        db.close();
    }

    static java.util.List<String> floating() {
        DbManager db = new DbManager();
        try {
            return db.getFloatingBt(0);
        } finally {
            db.close();
        }
    }
}
