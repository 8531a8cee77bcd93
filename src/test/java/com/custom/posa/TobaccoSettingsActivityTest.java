package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.custom.posa.Database.DbManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tobacco-shop settings (retailer data, till view) are saved to the monopolio
 * settings. The screen is offered on the Servizi page only with feature 102 (checked in
 * CudroidPreferenceTest); here it is opened behind that gate.
 */
@RunWith(RobolectricTestRunner.class)
public class TobaccoSettingsActivityTest {

    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void retailerDataAndTillViewAreSaved() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        TobaccoSettingsActivity a = Robolectric.buildActivity(TobaccoSettingsActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.editTextNome)).setText("Anna");
        ((EditText) a.findViewById(R.id.editTextCognome)).setText("Rossi");
        ((EditText) a.findViewById(R.id.editTextRivenditaNr)).setText("42");
        Spinner view = a.findViewById(R.id.editTextCassaView);
        int other = view.getSelectedItemPosition() == 0 ? 1 : 0;
        view.setSelection(other);
        a.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(a.isFinishing());

        DbManager db = new DbManager();
        assertEquals("Anna", db.getMonopolioSettings("Nome").get(0));
        assertEquals("Rossi", db.getMonopolioSettings("Cognome").get(0));
        assertEquals("42", db.getMonopolioSettings("RivenditaNr").get(0));
        String savedView = db.getMonopolioSettings("cassaView").get(0);
        db.close();
        // reopened, the screen shows what was saved
        TobaccoSettingsActivity b = Robolectric.buildActivity(TobaccoSettingsActivity.class).setup().get();
        assertEquals(other, ((Spinner) b.findViewById(R.id.editTextCassaView)).getSelectedItemPosition());
        assertEquals("Anna", ((EditText) b.findViewById(R.id.editTextNome)).getText().toString());
        assertTrue(savedView != null && !savedView.isEmpty());
        // back to the till view it had (the database outlives the test)
        ((Spinner) b.findViewById(R.id.editTextCassaView)).setSelection(1 - other);
        b.findViewById(R.id.dialogButtonOK).performClick();
    }
}
