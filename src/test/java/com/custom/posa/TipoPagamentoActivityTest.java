/*
 * Checks that choosing the debit-card key in TipoPagamentoActivity closes the screen and stores
 * PrefPagamento as "1" in the database preferences. It also checks that a till built afterwards
 * shows the bancomat key in place of the subtotal key. The test starts from PrefPagamento 0 in
 * StaticState. The after-method writes "0" back to the database and resets the settings, because
 * the stored preference would otherwise carry over to later tests.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.custom.posa.Database.DbManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The preferred payment key: saved in the preferences, and the till shows that checkout key.
 */
@RunWith(RobolectricTestRunner.class)
public class TipoPagamentoActivityTest {

    @After
    public void settings() {
        DbManager db = new DbManager();
        // Writing "0" undoes the "1" the test stores through the activity, since the database row
        // persists between tests.
        db.updatePreferences("PrefPagamento", "0");
        db.close();
        PagamentiActivityTest.freshSettings();
    }

    @Test
    public void debitCardBecomesTheTillsCheckoutKey() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        // The static preference must be 0 before the screen is built, so that the subtotal key
        // starts as the current choice.
        StaticState.Impostazioni.PrefPagamento = 0;
        TipoPagamentoActivity t = Robolectric.buildActivity(TipoPagamentoActivity.class,
                new Intent(app, TipoPagamentoActivity.class)).setup().get();
        // The key of the current choice is disabled, which shows the screen read PrefPagamento 0.
        assertFalse(t.findViewById(R.id.fn_subtot).isEnabled()); // the current choice

        t.findViewById(R.id.fn_debit).performClick();
        assertTrue(t.isFinishing());
        // The debit choice closes the screen with result code 1, the same number that is stored in
        // the preference.
        assertEquals(1, shadowOf(t).getResultCode());
        DbManager db = new DbManager();
        assertEquals("1", db.getPreferences("PrefPagamento"));
        db.close();

        // A till built after the change reads the new preference: the debit key is shown and the
        // subtotal key is hidden.
        CassaActivity c = CassaActivityTest.till(app).get();
        assertEquals(View.VISIBLE, c.findViewById(R.id.bancomatBtn).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.subTotBtn).getVisibility());
    }
}
