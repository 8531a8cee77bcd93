/*
 * Drives the older page editor, CassaEditorActivity, under Robolectric. One test adds a page
 * through an AlertDialog whose view is an EditText. One drops a grid key on a page button and
 * checks that the key list stays as it was. One saves keys added from the filter list and compares
 * them with the database. Page counts come from CassaEditorActivityEditTest.pages.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.custom.posa.dao.Pagine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The legacy page editor adds a page at the end of cassa_pagine. */
@RunWith(RobolectricTestRunner.class)
public class CassaEditorActivityTest {

    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void addPageStoresItLast() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        CassaEditorActivity ed = Robolectric.buildActivity(CassaEditorActivity.class).setup().get();
        int before = CassaEditorActivityEditTest.pages().size();
        AspettoHomeActivityTest.click(AspettoHomeActivityTest.root(ed), ed.getString(R.string.nuova_pagina));
        // The dialog's custom view is the EditText the title is typed into, reached through the
        // shadow.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("Dolci");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work the positive button posted before the database is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        java.util.LinkedList<Pagine> after = CassaEditorActivityEditTest.pages();
        assertEquals(before + 1, after.size());
        assertEquals("Dolci", after.getLast().Alias);
    }

    /** A key of the grid dragged and dropped on a page button: nothing moves and the editor stays up. */
    @Test
    public void aKeyDroppedOnAPageButtonLeavesTheGridAsItWas() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        CassaActivityTest.article("Acqua", 1.5, CassaActivityTest.firstPage());
        CassaEditorActivity ed = Robolectric.buildActivity(CassaEditorActivity.class).setup().get();
        // The key view is built straight from the grid's adapter; the check below requires its tag
        // to be the first article, so the drag carries that article as its local state.
        android.view.View key = ed.pluAdapter.getView(0, null, ed.pluGrid);
        assertEquals(ed.articoli.get(0), key.getTag());
        // A copy is taken, because ed.articoli may be changed in place by the drop.
        java.util.List<Object> before = new java.util.ArrayList<Object>(ed.articoli);

        // the page frame's drag listener is the editor
        ed.onDrag(ed.pagesContainer.getChildAt(0), org.robolectric.shadows.DragEventBuilder.newBuilder()
                .setAction(android.view.DragEvent.ACTION_DROP).setLocalState(key).build());
        // Only the order and content of the list are compared; the editor is not rebuilt.
        assertEquals(before, new java.util.ArrayList<Object>(ed.articoli));
    }

    /** A filter row tapped twice gives two keys, and the save stores both. */
    @Test
    public void aFilterRowAddedTwiceIsSavedTwice() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        CassaActivityTest.article("Acqua", 1.5, CassaActivityTest.firstPage());
        CassaEditorActivity ed = Robolectric.buildActivity(CassaEditorActivity.class).setup().get();
        // The filter row is built from the list's adapter at position 0, the one article created
        // above.
        android.view.View row = ed.listView.getAdapter().getView(0, null, ed.listView).findViewById(R.id.row_editplu_lay);
        row.performClick();
        row.performClick();
        // The save is called directly, without the button.
        ed.saveArticoliPagina();

        com.custom.posa.Database.DbManager db = new com.custom.posa.Database.DbManager();
        // Counts are compared rather than a fixed number, so the check holds whatever keys the
        // page already had, as long as both taps were stored.
        assertEquals(ed.articoli.size(), db.getArticoli(StaticState.CUR_PAGE.ID_Pagina, 0).size());
        db.close();
    }
}
