/*
 * Exercises CashKSettingsActivity against the stored settings and against keeper servers run in
 * the test. The first test checks which models the spinner offers and what OK writes to the
 * preferences. The others point StaticState.Impostazioni at a CHS, Cashmatic or VNE server and
 * wait until coinRows fills on a background read. They then check each denomination's row through
 * findRowByValue. Each test starts from AspettoHomeActivityTest.till, which records the
 * preferences, and the After hook writes them back because the database is shared by every test.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.dao.SolviTec.SolviTecWrapper.SolviTecModelEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.CashmaticStandIn;
import standin.ChsStandIn;
import standin.VneStandIn;

/**
 * Cash keeper settings. Without feature 110 only the CHS models are offered and a stored
 * Cashlogy is replaced by a CHS model with the keeper off; the chosen model, address, port and
 * timeout are saved.
 */
@RunWith(RobolectricTestRunner.class)
public class CashKSettingsActivityTest {

    @After
    public void restoreSettings() {
        // Undoes the preference writes made by OK and by the level edits, so that later tests do
        // not start from this test's keeper model.
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void licensedModelsAreWithdrawnAndTheChosenKeeperSaved() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        // A stored Cashlogy with the keeper off is the case the screen has to replace when it
        // opens.
        StaticState.Impostazioni.solviTecModel = SolviTecModelEnum.CASHLOGY.ordinal();
        StaticState.Impostazioni.solviTecENABLE = false;
        CashKSettingsActivity a = Robolectric.buildActivity(CashKSettingsActivity.class).setup().get();
        Spinner model = a.findViewById(R.id.spinnerCHSModel);
        // Two entries: only the CHS models remain.
        assertEquals(2, model.getAdapter().getCount());
        int sel = model.getSelectedItemPosition();
        assertTrue(sel == 0 || sel == 1);
        // The chosen CHS model is already written to the preferences while the screen opens,
        // before OK is pressed.
        assertEquals(String.valueOf(sel), CudroidPreferenceTest.pref("solviTecModel"));
        assertFalse(((CheckBox) a.findViewById(R.id.checkBoxKeeperON)).isChecked());

        // Picking the first CHS entry fills the port field with 8001 once the looper has run the
        // selection listener.
        model.setSelection(0); // CHS: its own port
        ShadowLooper.idleMainLooper();
        assertEquals("8001", ((EditText) a.findViewById(R.id.editTextPort)).getText().toString());
        ((EditText) a.findViewById(R.id.editTextServer)).setText("127.0.0.1");
        ((EditText) a.findViewById(R.id.editTextTO)).setText("30");
        // OK saves the fields and finishes the screen; the four values below are read back from
        // the database.
        a.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(a.isFinishing());
        assertEquals("0", CudroidPreferenceTest.pref("solviTecModel"));
        assertEquals("127.0.0.1", CudroidPreferenceTest.pref("solviTecIP"));
        assertEquals("8001", CudroidPreferenceTest.pref("solviTecPORT"));
        assertEquals("30", CudroidPreferenceTest.pref("solviTecTO"));
    }

    /**
     * A CHS keeper: one row per denomination with the keeper's min and max counts and accepted
     * flag, the charts' legends filled; a note's new max goes to the keeper and comes back on refresh.
     */
    @Test
    public void theChsKeeperLevelsAreListedAndANoteMaxIsSet() throws Exception {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        try (ChsStandIn chs = new ChsStandIn(0)) {
            SolviTecWrapper.setSolviTecModel(SolviTecModelEnum.CHS);
            StaticState.Impostazioni.solviTecENABLE = true;
            StaticState.Impostazioni.solviTecIP = "127.0.0.1";
            StaticState.Impostazioni.solviTecPORT = chs.getPort();
            // The cached CHS socket is cleared so that no connection from an earlier test is
            // carried into this screen.
            StaticState.socketCHS = null;
            CashKSettingsActivity a = Robolectric.buildActivity(CashKSettingsActivity.class).setup().get();
            // The rows are filled off the main thread, so the test polls until all 14
            // denominations are listed.
            PagamentiActivityTest.waitFor(() -> a.coinRows.size() == 14);
            a.findViewById(R.id.solviTecExp).performClick();
            // Values are in cents here: 5000 is the 50.00 note and 50 the 0.50 coin.
            CashKSettingsActivity.CoinRow fifty = CashKSettingsActivity.findRowByValue(a, 5000);
            assertEquals("10", CashKSettingsActivity.findRowByValue(a, 50).minLevelView.getText().toString());
            assertEquals("200", CashKSettingsActivity.findRowByValue(a, 50).maxLevelView.getText().toString());
            assertEquals("5", fifty.minLevelView.getText().toString());
            assertEquals("50", fifty.maxLevelView.getText().toString());
            assertTrue(fifty.enableSwitch.isChecked());
            // The 20000 row comes back with its accepted flag off.
            assertFalse(CashKSettingsActivity.findRowByValue(a, 20000).enableSwitch.isChecked());
            assertEquals(14, ((LinearLayout) a.findViewById(R.id.chart_legend)).getChildCount());
            assertEquals(14, ((LinearLayout) a.findViewById(R.id.chart_legend1)).getChildCount());

            // Tapping a max value opens an input dialog whose content view is the EditText itself.
            fifty.maxLevelView.performClick();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(d).getView()).setText("30");
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // A refresh builds new CoinRow objects, so a row other than the one held means the new
            // levels have been read.
            PagamentiActivityTest.waitFor(() -> CashKSettingsActivity.findRowByValue(a, 5000) != fifty);
            // Index 1 of the pair stored for a value is its max.
            assertEquals(30, chs.levels.get(5000)[1]);
            assertEquals("30", CashKSettingsActivity.findRowByValue(a, 5000).maxLevelView.getText().toString());
            // The shared socket is dropped so that the next test does not reach this server
            // through it.
            StaticState.socketCHS.Disconnect();
            StaticState.socketCHS = null;
        }
    }

    /**
     * A Cashmatic and a VNE (licence feature 110: the screen is opened with the keeper off and its
     * table read behind that gate): one row per denomination with the keeper's float (Cashmatic)
     * or min level and its max level; a coin the VNE does not take is greyed.
     */
    @Test
    public void theCashmaticAndVneLevelsAreListed() throws Exception {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        try (CashmaticStandIn cashmatic = new CashmaticStandIn("cashmatic", "admin"); VneStandIn vne = new VneStandIn()) {
            cashmatic.floatLevel.put(50, 20);
            cashmatic.maxLevel.put(2000, 30);
            StaticState.Impostazioni.solviTecUserName = "cashmatic";
            StaticState.Impostazioni.solviTecPassword = "admin";
            CashKSettingsActivity a = keeperTable(SolviTecModelEnum.CASHMATIC, "127.0.0.1", cashmatic.getPort(), 14);
            // For a Cashmatic the min column shows the float level: 20, as put for 50 above.
            assertEquals("20", CashKSettingsActivity.findRowByValue(a, 50).minLevelView.getText().toString());
            // No max was put for 50, so this 200 is the keeper's own value.
            assertEquals("200", CashKSettingsActivity.findRowByValue(a, 50).maxLevelView.getText().toString());
            assertEquals("30", CashKSettingsActivity.findRowByValue(a, 2000).maxLevelView.getText().toString());

            vne.levels.put(1000, new int[]{3, 40});
            // After this removal, the row for value 1 is disabled while the row for value 2 stays
            // enabled.
            vne.cash.accepted.remove(1);
            CashKSettingsActivity v = keeperTable(SolviTecModelEnum.VNE, vne.address(), 0, 15);
            assertEquals("3", CashKSettingsActivity.findRowByValue(v, 1000).minLevelView.getText().toString());
            assertEquals("40", CashKSettingsActivity.findRowByValue(v, 1000).maxLevelView.getText().toString());
            assertEquals("100", CashKSettingsActivity.findRowByValue(v, 2).maxLevelView.getText().toString());
            assertTrue(CashKSettingsActivity.findRowByValue(v, 2).minLevelView.isEnabled());
            assertFalse(CashKSettingsActivity.findRowByValue(v, 1).minLevelView.isEnabled());
            // Closes the connection left open by the last refresh.
            SolviTecWrapper.posaSolviTecClose();
        }
    }

    /** The settings screen opened with the keeper off, then its table read from that model's keeper. */
    static CashKSettingsActivity keeperTable(SolviTecModelEnum model, String address, int port, int rows) throws Exception {
        // Any connection left from an earlier call or test is closed before the screen opens.
        SolviTecWrapper.posaSolviTecClose();
        StaticState.Impostazioni.solviTecENABLE = false;
        // The screen is built with the keeper off, so setup reads no table; the model, address and
        // port set below are what refreshSolviTec then uses.
        CashKSettingsActivity a = Robolectric.buildActivity(CashKSettingsActivity.class).setup().get();
        SolviTecWrapper.setSolviTecModel(model);
        StaticState.Impostazioni.solviTecENABLE = true;
        StaticState.Impostazioni.solviTecIP = address;
        StaticState.Impostazioni.solviTecPORT = port;
        a.refreshSolviTec();
        // refreshSolviTec fills coinRows later, so the wait checks both that it is set and that it
        // has the expected count: 14 rows for the Cashmatic, 15 for the VNE.
        PagamentiActivityTest.waitFor(() -> a.coinRows != null && a.coinRows.size() == rows);
        return a;
    }
}
