/*
 * Creates an "Acqua" article that holds a barcode, a "Bevande" category, and a "Birra" article
 * placed on the first page. It then finds Birra's key in the till by walking the grid's item
 * views. The long press must request LoginActivity with richiesta_editor_prezzi "true". The test
 * answers with the extras a SuperUser login sends, which makes the till start
 * EditorPrezziActivity. A save with Acqua's barcode keeps the editor open, while a save with a new
 * barcode finishes it and stores price 4.5 and that barcode.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Categorie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Article price editor: a long press on an article key asks a SuperUser login; its OK opens the
 * editor, which saves the prices and refuses a barcode another article has.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorPrezziActivityTest {

    @Test
    public void superUserOkOpensTheEditorThatSavesPricesAndRefusesADuplicateBarcode() {
        Application app = Wizard_Start_ActivityTest.till();
        DbManager db = new DbManager();
        Articoli other = new Articoli();
        other.Descrizione = "Acqua";
        other.Barcode = "8000000000024";
        db.archiviUpdateInsertArticoli(other);
        Categorie cat = new Categorie();
        cat.Descrizione = "Bevande";
        // The category is saved first, so its ID_Categorie is filled before the article refers to
        // it.
        db.archiviUpdateInsertCategoria(cat);
        Articoli a = new Articoli();
        a.Categoria = cat.ID_Categorie;
        a.Descrizione = "Birra";
        a.Prezzo1 = 4;
        a.Reparto = 1;
        db.archiviUpdateInsertArticoli(a);
        // Placing the article on the first page puts its key in the grid the till shows.
        db.insertArticoloInPagina(a, db.getPagine().getFirst().ID_Pagina);
        db.close();

        CassaActivity cassa = Robolectric.buildActivity(CassaActivity.class, new Intent(app, CassaActivity.class)).setup().get();
        GridView grid = cassa.findViewById(R.id.gridView1);
        View key = null;
        // Stops at the first row whose views contain "Birra", taking the long-pressable view
        // inside that row.
        for (int k = 0; k < grid.getAdapter().getCount() && key == null; k++)
            key = hasText(grid.getAdapter().getView(k, null, grid), "Birra") ? longPressable(grid.getAdapter().getView(k, null, grid)) : null;
        assertTrue(key.performLongClick());
        Intent login = shadowOf(cassa).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("true", login.getStringExtra("richiesta_editor_prezzi"));
        // the SuperUser's login answers as LoginOperatorClickListener does
        shadowOf(cassa).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra("apriEditorPrezzi", "true").putExtra("ID_Articoli", a.ID_Articoli));
        // Answering the login with apriEditorPrezzi and the article's ID makes the till start the
        // editor for that article.
        Intent i = shadowOf(cassa).getNextStartedActivity();
        assertEquals(EditorPrezziActivity.class.getName(), i.getComponent().getClassName());

        EditorPrezziActivity e = Wizard_Start_ActivityTest.open(EditorPrezziActivity.class, i);
        assertEquals("Birra", ((TextView) e.findViewById(R.id.fasted_nome_art)).getText().toString());
        ((EditText) e.findViewById(R.id.fasted_Prezzo1)).setText("4" + com.custom.posa.utils.Costanti.separatore_decimale + "50");
        ((EditText) e.findViewById(R.id.fasted_barcode)).setText("8000000000024");
        // The price is typed with Costanti.separatore_decimale. The first save is refused because
        // "8000000000024" already belongs to Acqua.
        e.salvaPrezzi(null);
        assertFalse(e.isFinishing());

        ((EditText) e.findViewById(R.id.fasted_barcode)).setText("8000000000031");
        e.salvaPrezzi(null);
        // With an unused barcode the save succeeds and the editor finishes.
        assertTrue(e.isFinishing());
        db = new DbManager();
        Articoli saved = db.getArticolo(a.ID_Articoli);
        db.close();
        assertEquals(4.5, saved.Prezzo1, 0.001);
        assertEquals("8000000000031", saved.Barcode);
    }

    /** The long-pressable view of a key, or null. */
    private static View longPressable(View v) {
        // Depth-first: the view itself is taken if it accepts long clicks, or else the first such
        // descendant in child order.
        if (v.isLongClickable()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = longPressable(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        return null;
    }

    private static boolean hasText(View v, String t) {
        // The match is exact (no trimming or case folding), and it is checked against the
        // TextView's CharSequence.
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasText(((ViewGroup) v).getChildAt(i), t)) return true;
        return false;
    }
}
