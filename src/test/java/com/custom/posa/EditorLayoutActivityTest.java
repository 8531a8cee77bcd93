package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.custom.posa.Database.DbManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The rows-per-page dialog, from a long press on a page of the till, stores the page's layout. */
@RunWith(RobolectricTestRunner.class)
public class EditorLayoutActivityTest {

    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void choosingFourRowsForTheTillsPageStoresLayoutThreeAndTheTillShowsIt() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        CassaActivity c = CassaActivityTest.till(RuntimeEnvironment.getApplication()).get();
        assertNotEquals(3, c.pluGrid.getNumColumns());
        // a long press on the page's button in the till's page bar
        c.pagesContainer.getChildAt(0).findViewById(R.id.flat_pag_button).performLongClick();
        ShadowActivity.IntentForResult go = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(EditorLayoutActivity.class.getName(), go.intent.getComponent().getClassName());
        EditorLayoutActivity a = Robolectric.buildActivity(EditorLayoutActivity.class, go.intent).setup().get();
        a.findViewById(R.id.bt_row4).performClick();
        assertTrue(a.isFinishing());
        DbManager db = new DbManager();
        assertEquals(3, db.selectPageLayout(CassaEditorActivityEditTest.pages().getFirst()));
        db.close();
        shadowOf(c).receiveResult(go.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper(); // a frame: the grid lays out its new columns
        assertEquals(3, c.pluGrid.getNumColumns()); // portrait: the layout is the column count
    }
}
