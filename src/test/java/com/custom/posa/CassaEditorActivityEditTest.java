/*
 * Drives the sale-key editors CassaEditorActivityEdit and CassaEditorActivityEditA5 under
 * Robolectric. Each test builds an editor, with the MODE extra choosing which screen it shows,
 * then clicks its views. The result is checked either in the database, through a fresh DbManager
 * that is closed afterwards, or in the activity's own fields such as archivi, addedArticoli and
 * clipboard. StaticState is shared by every test, so tests that turn on the A5 display turn it off
 * again in a finally block. The helpers newPage, pages and row are also used by
 * CassaEditorActivityTest.
 */
package com.custom.posa;

import static com.custom.posa.AspettoHomeActivityTest.click;
import static com.custom.posa.AspettoHomeActivityTest.dialog;
import static com.custom.posa.AspettoHomeActivityTest.root;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Pagine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sale-key editor: pages of PLU keys in cassa_pagine (MODE 0, and the A5 editor), the
 * floating tools (MODE 1) and the preferred payment key (MODE 2).
 */
@RunWith(RobolectricTestRunner.class)
public class CassaEditorActivityEditTest {

    /**
     * JUnit runs this after every test, whether it passed or failed, so settings a test changed in
     * StaticState are handed to AspettoHomeActivityTest.restore before the next test starts.
     */
    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void aNewPageIsStoredWithItsTitleAndABlankTitleCreatesNone() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CassaEditorActivityEdit.class).putExtra("MODE", 0);
        CassaEditorActivityEdit ed = Robolectric.buildActivity(CassaEditorActivityEdit.class, i).setup().get();
        // The count is read from the database, so the test holds however many pages already exist.
        int before = pages().size();

        // A title made only of spaces must be refused, so the page count stays at before.
        newPage(ed, "   ");
        assertEquals(before, pages().size());

        // The trailing newline is part of the typed text, yet the alias checked below is
        // "Bevande", so the stored title must come out trimmed.
        newPage(ed, "Bevande\n");
        assertEquals(before + 1, pages().size());
        Pagine p = pages().getLast();
        assertEquals("Bevande", p.Alias);
        // The position must equal the new page count; for example, with 3 pages before, the new
        // page is stored at position 4.
        assertEquals(before + 1, p.PosizionePagina);
    }

    /** The reparto filter losing its selection leaves the article list as it is. */
    @Test
    public void theRepartoFilterWithNothingSelectedKeepsTheList() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        CassaActivityTest.article("Acqua", 1.5, 0);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CassaEditorActivityEdit.class).putExtra("MODE", 0);
        CassaEditorActivityEdit ed = Robolectric.buildActivity(CassaEditorActivityEdit.class, i).setup().get();
        android.widget.Spinner reparti = ed.findViewById(R.id.editor_articoli_Categoria);
        int shown = ed.archivi.size();
        // The listener is called directly, because a spinner that holds items gives no way to
        // clear its selection through the widget itself.
        reparti.getOnItemSelectedListener().onNothingSelected(reparti);
        assertEquals(shown, ed.archivi.size());
    }

    /** The same in the A5 editor: its reparto filter losing its selection leaves the list as it is. */
    @Test
    public void theA5EditorsRepartoFilterWithNothingSelectedKeepsTheList() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        CassaActivityTest.article("Acqua", 1.5, 0);
        // Clears any page an earlier test left in the shared static field, so the A5 editor is
        // built with no current page.
        StaticState.CUR_PAGE = null;
        CassaEditorActivityEditA5 ed = Robolectric.buildActivity(CassaEditorActivityEditA5.class).setup().get();
        android.widget.Spinner reparti = ed.findViewById(R.id.editor_articoli_Categoria);
        int shown = ed.archivi.size();
        reparti.getOnItemSelectedListener().onNothingSelected(reparti);
        assertEquals(shown, ed.archivi.size());
    }

    /** MODE 2: the payment key chosen as preferred is saved (PrefPagamento) when leaving with "yes". */
    @Test
    public void thePreferredPaymentKeyIsSavedOnConfirm() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        // no external POS: its key icon needs androidx.appcompat.resources.R, which the build lacks
        StaticState.Impostazioni.Enable_Scambio_Importo = false;
        StaticState.Impostazioni.Enable_Scambio_Importo_Pax = false;
        StaticState.Impostazioni.customPaxPosConnectorEnable = false;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CassaEditorActivityEdit.class).putExtra("MODE", 2);
        CassaEditorActivityEdit ed = Robolectric.buildActivity(CassaEditorActivityEdit.class, i).setup().get();
        // In the assertion below, PrefPagamento must read "1" after this button is chosen.
        ed.findViewById(R.id.bancomatBtn).performClick();
        // Runs work the click posted on the main looper, up to 100 ms ahead, before leaving the
        // screen.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Leaving does not finish at once; it opens the confirm popup that dialog() returns next.
        ed.onBackPressed();
        Dialog d = dialog();
        d.findViewById(R.id.a5_popup_2bt_bt1).performClick(); // yes, save
        assertEquals("1", CudroidPreferenceTest.pref("PrefPagamento"));
        // The activity must be finishing only after the save was confirmed.
        assertEquals(true, ed.isFinishing());
    }

    /** MODE 1: the tool picked for the second floating slot is stored in floatingbt on Confirm. */
    @Test
    public void aToolPickedForAFloatingSlotIsStoredOnConfirm() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CassaEditorActivityEdit.class).putExtra("MODE", 1);
        CassaEditorActivityEdit ed = Robolectric.buildActivity(CassaEditorActivityEdit.class, i).setup().get();
        // Selects the second floating slot; the tool picked next is placed there.
        ed.findViewById(R.id.rl_floating2).performClick();
        CassaActivityTest.tool(ed, R.string.calcolatrice_fn).performClick();
        ed.findViewById(R.id.ButtonConfermaKeyEdit).performClick();
        assertEquals(true, ed.isFinishing());
        DbManager db = new DbManager();
        // The calculator code CALC must sit second in the list, the position of the slot clicked;
        // the other three codes must read exactly as listed.
        assertEquals(java.util.Arrays.asList("CLI", "CALC", "SC_VAL", "SC_PERC"), db.getFloatingBt(0));
        db.close();
    }

    /** On the A5 display: two articles tapped in the archive list go on the page and are saved. */
    @Test
    public void theA5EditorPutsTwoTappedArticlesOnThePage() {
        // The A5 flag is static, so the finally block below resets it even when an assertion
        // fails.
        StaticState.setA5Display(true);
        try {
            AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
            CassaActivityTest.article("Acqua", 1.5, 0);
            CassaActivityTest.article("Birra", 3, 0);
            StaticState.CUR_PAGE = null;
            AspettoHomeActivity hub = Robolectric.buildActivity(AspettoHomeActivity.class).setup().get();
            // The editor is opened the way the hub opens it: the Intent the hub tried to start is
            // taken from Robolectric and used to build the editor, so its extras match.
            hub.findViewById(R.id.boxUtilityTastiRapidi).performClick();
            Intent i = org.robolectric.Shadows.shadowOf(hub).getNextStartedActivity();
            CassaEditorActivityEditA5 ed = Robolectric.buildActivity(CassaEditorActivityEditA5.class, i).setup().get();
            // Runs work posted while the editor was built, so the archive list is filled before
            // rows are looked up.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            row(ed, "Acqua").performClick();
            row(ed, "Birra").performClick();
            // android.R.id.content holds the inflated layout as its first child; the search for
            // the Salva label is confined to that layout's last child.
            android.view.ViewGroup top = (android.view.ViewGroup) ((android.view.ViewGroup) ed.findViewById(android.R.id.content)).getChildAt(0);
            click(top.getChildAt(top.getChildCount() - 1), ed.getString(R.string.Salva));   // the bottom bar's (savePage), not the page panel's

            DbManager db = new DbManager();
            // CUR_PAGE was null before the editor opened, so the page read here is whichever one
            // the editor set as current.
            java.util.LinkedList<com.custom.posa.dao.Articoli> page = db.getArticoli(StaticState.CUR_PAGE.ID_Pagina, 0, null, false, true);
            db.close();
            assertEquals(2, page.size());
            // The stored order must follow the order of the taps: Acqua first, then Birra.
            assertEquals("Acqua", page.get(0).Descrizione);
            assertEquals("Birra", page.get(1).Descrizione);
        } finally {
            StaticState.setA5Display(false);
        }
    }

    /**
     * The editor as the Mono price editor opens it on an A5 display: a key tapped and cut stays
     * in the clipboard; the move buttons, still bound to it, leave the page as it is.
     */
    @Test
    public void aKeyCutFromThePageIsNotMovedCutOrDeletedByItsButtonsAfter() {
        StaticState.setA5Display(true);
        try {
            AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
            // Both articles are put on the first page, so the editor's grid shows them as keys.
            CassaActivityTest.article("Acqua", 1.5, CassaActivityTest.firstPage());
            CassaActivityTest.article("Birra", 3, CassaActivityTest.firstPage());
            StaticState.CUR_PAGE = null;
            // No MODE extra is given, so the editor opens without one.
            Intent i = new Intent(RuntimeEnvironment.getApplication(), CassaEditorActivityEdit.class);
            CassaEditorActivityEdit ed = Robolectric.buildActivity(CassaEditorActivityEdit.class, i).setup().get();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            CassaActivityTest.key(ed, R.id.viewPluEditorEdit, "Acqua").performClick();
            ed.findViewById(R.id.cutArt).performClick();

            // After the cut, the move, cut and delete buttons are pressed; the assertions below
            // require that none of them changes the page or the clipboard.
            ed.findViewById(R.id.move_to_last_tasto_A5).performClick();
            ed.findViewById(R.id.move_to_right_tasto_A5).performClick();
            ed.findViewById(R.id.cutArt).performClick();
            ed.findViewById(R.id.deleteArt).performClick();

            assertEquals(1, ed.addedArticoli.size());
            assertEquals("Birra", ed.addedArticoli.get(0).Descrizione);
            assertEquals("Acqua", ed.clipboard.articolo.Descrizione);
        } finally {
            StaticState.setA5Display(false);
        }
    }

    /** The row of the editor's archive list that holds this article. */
    static android.view.View row(CassaEditorActivityEditA5 ed, String descr) {
        // Each row is built fresh from the adapter with a null convertView, so it is found even if
        // the list never laid it out on screen. The view returned is not attached to the list, so
        // clicking it runs only what is attached to that view.
        android.widget.ListView list = ed.findViewById(R.id.listview_editor);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View lay = list.getAdapter().getView(i, null, list).findViewById(R.id.row_editplu_lay);
            // The row's tag is read as an Articoli; a row tagged with anything else would make the
            // cast throw.
            if (descr.equals(((com.custom.posa.dao.Articoli) lay.getTag()).Descrizione)) return lay;
        }
        // No row matched the description, so the test fails here rather than clicking nothing.
        throw new AssertionError("no row " + descr);
    }

    static void newPage(CassaEditorActivityEdit ed, String title) {
        // Presses the view labelled with the new-page string under the activity's root, then fills
        // the popup that opens and confirms with its first button.
        click(root(ed), ed.getString(R.string.nuova_pagina));
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.a5_popup_2bt_input)).setText(title);
        d.findViewById(R.id.a5_popup_2bt_bt1).performClick();
    }

    static java.util.LinkedList<Pagine> pages() {
        DbManager db = new DbManager();
        // The DbManager is closed in finally, so it is closed even when getPagine throws.
        try {
            return db.getPagine();
        } finally {
            db.close();
        }
    }
}
