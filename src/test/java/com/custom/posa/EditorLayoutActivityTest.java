package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.custom.posa.Database.DbManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 56: the rows-per-page dialog stores the layout of the current page. */
@RunWith(RobolectricTestRunner.class)
public class EditorLayoutActivityTest {

    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void choosingThreeRowsStoresLayoutTwoForTheCurrentPage() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        StaticState.CUR_PAGE = CassaEditorActivityEditTest.pages().getFirst();
        EditorLayoutActivity a = Robolectric.buildActivity(EditorLayoutActivity.class).setup().get();
        a.findViewById(R.id.bt_row3).performClick();
        assertTrue(a.isFinishing());
        DbManager db = new DbManager();
        assertEquals(2, db.selectPageLayout(StaticState.CUR_PAGE));
        db.close();
    }
}
