/*
 * Inserts a tobacco article into the monopolio table and enables tobacco on the till. It switches
 * the till to the page with ID -2 through the search page, then long-presses the article's key to
 * open EditorPrezziActivityMono. A save that adds stock with a minimum of 0 leaves the editor
 * open, and a save with minimum 2 finishes it. The stored row then holds price 5.5, stock 10 - 3 =
 * 7 and minimum 2.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.ArticoloMonopoli;
import com.custom.posa.dao.Pagine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * A long press on a tobacco key of the till opens its editor, which updates price, stock and
 * minimum of the monopolio row.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorPrezziActivityMonoTest {

    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void priceStockAndMinimumAreSavedAndStockWithoutMinimumIsRejected() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        ArticoloMonopoli art = new ArticoloMonopoli();
        art.setCodice("T1");
        art.setDescrizione("Sigarette test");
        art.setBarcode1("8000000000017");
        art.setTipo(1);
        art.setPrezzo1(5.0);
        art.setGiacenza(10);
        art.setPreferred(true);
        art.setColoreTesto("#000000");
        DbManager db = new DbManager();
        assertTrue(db.insertMonopolioMono(art));
        // insertMonopolioMono only reports success, so the row's ID is read back by its barcode
        // for the later lookup.
        int id = db.getMonopolioByID(-1, "8000000000017", false).getID();
        db.close();

        // the till's page list → the lottery keys page → a long press on the key
        StaticState.Impostazioni.AbilitaTabacchi = true;
        // The till is built after tobacco is enabled.
        CassaActivity c = CassaActivityTest.till(RuntimeEnvironment.getApplication()).get();
        // The search key starts SearchPage for a result, which lists the till's pages.
        c.findViewById(R.id.cassa_cerca).performClick();
        ShadowActivity.IntentForResult list = shadowOf(c).getNextStartedActivityForResult();
        SearchPage sp = Robolectric.buildActivity(SearchPage.class, list.intent).setup().get();
        ListView lv = sp.findViewById(R.id.lista_clienti);
        // Every row whose page ID is -2 is clicked. There is no break, so the loop runs to the
        // end.
        for (int k = 0; k < lv.getCount(); k++)
            if (((Pagine) lv.getItemAtPosition(k)).ID_Pagina == -2) lv.performItemClick(null, k, k);
        // The till receives a RESULT_CANCELED with no data, yet the key is expected to be found
        // afterwards.
        shadowOf(c).receiveResult(list.intent, Activity.RESULT_CANCELED, null);
        CassaActivityTest.key(c, "Sigarette test").performLongClick();
        Intent i = shadowOf(c).getNextStartedActivity();
        assertEquals(EditorPrezziActivityMono.class.getName(), i.getComponent().getClassName());
        EditorPrezziActivityMono a = Robolectric.buildActivity(EditorPrezziActivityMono.class, i).setup().get();
        ((EditText) a.findViewById(R.id.fasted_Prezzo1)).setText("5,50");
        ((EditText) a.findViewById(R.id.GiacenzaAdd)).setText("-3");
        ((EditText) a.findViewById(R.id.fasted_QuantitaMinima)).setText("0");
        AspettoHomeActivityTest.click(AspettoHomeActivityTest.root(a), a.getString(R.string.salva_prezzi));
        // Stock is being added while the minimum is 0, so the save is refused and the editor stays
        // open.
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.fasted_QuantitaMinima)).setText("2");
        AspettoHomeActivityTest.click(AspettoHomeActivityTest.root(a), a.getString(R.string.salva_prezzi));
        assertTrue(a.isFinishing());
        db = new DbManager();
        ArticoloMonopoli saved = db.getMonopolioByID(id);
        db.close();
        // "5,50" was entered with a comma decimal and is stored as 5.5.
        assertEquals(5.5, saved.getPrezzo1(), 0.001);
        // The original stock of 10 plus the entered -3 gives 7.
        assertEquals(7, saved.getGiacenza(), 0.001);
        assertEquals(2, saved.getQuantitaMinima(), 0.001);
    }
}
