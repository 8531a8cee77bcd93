/*
 * Three Robolectric tests of the tobacco screen. The first stores a local service's URL under the
 * URLcustom monopolio setting and loads it with two items. It then presses the update button,
 * answers the barcode question, and polls until the activity reaches page 1. After that it checks
 * the request order and looks up a stored row by barcode. The other two use the activity's public
 * fields and its static showItemDialog directly, to test the order keypad and the stock-edit
 * dialog. click and find locate clickable text views by their exact text.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.ItemsServer;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.dao.U88Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import standin.TobaccoServiceStandIn;

/**
 * Behind licence feature 102 (tobacco): the tobacco screen imports the catalogue from the
 * tobacco service (URLcustom) into the monopolio table and lists the new items.
 */
@RunWith(RobolectricTestRunner.class)
public class Mono_ActivityTest {

    @Test
    public void updateServiceImportsTheCatalogueIntoTheMonopolioTable() throws Exception {
        // Prepares the application as a configured device before any activity is built.
        StartTest.device(RuntimeEnvironment.getApplication());
        // Confirms that the tobacco licence feature is off; the import below is still expected to
        // run.
        assertFalse(SecureKeyClass.isEnabledFeatures(SecureKeyClass.ID_TABACCHI));   // the gate: no licence here
        try (TobaccoServiceStandIn svc = new TobaccoServiceStandIn()) {
            // The last value of each entry is the barcode; the second entry's barcode is the one
            // looked up at the end.
            svc.add("2301", "MS BIONDE", "PACCHETTO 20", "5.50", "8000001000011");
            svc.add("2302", "MARLBORO ROSSO", "PACCHETTO 20", "6.50", "8000001000028");
            DbManager db = new DbManager();
            // The first argument is the value and the second is the key it is stored under.
            db.updateMonopolioSetting(svc.url(), "URLcustom");
            db.close();

            CustomDialogs.dialogBusy = false;   // as in a fresh process: no dialog cooldown left by an earlier test
            Mono_Activity mono = Robolectric.buildActivity(Mono_Activity.class).setup().get();
            click(mono.getWindow().getDecorView(), mono.getString(R.string.aggiorna_barcode));
            Dialog ask = ShadowDialog.getLatestDialog();
            ask.findViewById(R.id.a5_popup_2bt_bt2).performClick();   // NO: keep barcode3

            // Fifteen-second deadline: the main looper is idled every 100 ms so that work posted
            // by the import runs. currentPage turning to 1 marks the end of the import.
            long end = System.currentTimeMillis() + 15000;
            while (mono.currentPage != 1 && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            assertEquals(1, mono.currentPage);
            assertEquals(2, mono.itemsNew.size());
            // Requests are kept in arrival order: first the page count, then the data request with
            // pageNumber=-1.
            assertTrue(svc.requests.get(0).startsWith("CountPageServerData?clientLicenseId="));
            assertTrue(svc.requests.get(1).startsWith("GetServerData?pageNumber=-1&"));

            db = new DbManager();
            // Here only the barcode narrows the search; if nothing matched, get(0) below throws
            // and the test fails.
            ArrayList<ItemsServer> rows = db.getMonopolio(null, -1, -1, null, false, "8000001000028", 0, true);
            db.close();
            assertEquals("MARLBORO ROSSO", rows.get(0).getDenominazione());
            assertEquals("2302", rows.get(0).getCodice());
        }
    }

    /** The order keypad adds the text of the pressed key to the quantity, so its keys show digits. */
    @Test
    public void orderKeypadTypesTheDigitsOfItsKeys() {
        StartTest.device(RuntimeEnvironment.getApplication());
        // Reset here as in the first test, so an earlier dialog does not block the one opened
        // below.
        CustomDialogs.dialogBusy = false;
        Mono_Activity mono = Robolectric.buildActivity(Mono_Activity.class).setup().get();
        U88Item item = new U88Item();
        item.setCodice("2301");
        item.setDenominazione("MS BIONDE");
        item.setPackageDescription("PACCHETTO 20");
        // The item is added straight to the selection, and the adapter builds row 0 from it when
        // asked.
        mono.selectedItems.add(item);
        mono.listSelectedItems.getAdapter().getView(0, null, mono.listSelectedItems)
                .findViewById(R.id.mono_u88_pezziordine).performClick();
        Dialog calc = ShadowDialog.getLatestDialog();
        // Keys are found by their label; pressing "5" then "2" appends in order, which gives "52".
        click(calc.getWindow().getDecorView(), "5");
        click(calc.getWindow().getDecorView(), "2");
        assertEquals("52", ((TextView) calc.findViewById(R.id.textViewNum)).getText().toString());
    }

    /** A quantity that is not a number ("-") is refused with a toast; the stock stays as stored. */
    @Test
    public void aQuantityThatIsNotANumberKeepsTheStock() {
        StartTest.device(RuntimeEnvironment.getApplication());
        CustomDialogs.dialogBusy = false;
        Mono_Activity mono = Robolectric.buildActivity(Mono_Activity.class).setup().get();
        ItemsServer item = new ItemsServer();
        item.setCodice("2301");
        item.setDenominazione("MS BIONDE");
        item.setGiacenza("12");
        // Replaced so that index 0, passed to showItemDialog, refers to this item.
        mono.itemsFiltered = new ArrayList<ItemsServer>();
        mono.itemsFiltered.add(item);
        Mono_Activity.showItemDialog(mono, item, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.editText2)).setText("-");
        d.findViewById(R.id.dialogButtonOK).performClick();
        // A dialog still showing means OK was refused; the stored string "12" must be unchanged.
        assertTrue(d.isShowing());
        assertEquals("12", item.getGiacenza());
    }

    /**
     * Fails with the missing text in the message, instead of a later NullPointerException.
     */
    static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view with text " + text);
        v.performClick();
    }

    /**
     * Depth-first search in child order that returns the first match. A text view counts only if
     * its text equals the target exactly and it is clickable, so a non-clickable label with the
     * same text is skipped.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isClickable()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}
