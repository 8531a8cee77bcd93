package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.custom.posa.dao.SolviTec.SolviTecWrapper.SolviTecModelEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 70: cash keeper settings. Without feature 110 only the CHS models are offered and a stored
 * Cashlogy is replaced by a CHS model with the keeper off; the chosen model, address, port and
 * timeout are saved.
 */
@RunWith(RobolectricTestRunner.class)
public class CashKSettingsActivityTest {

    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void licensedModelsAreWithdrawnAndTheChosenKeeperSaved() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        StaticState.Impostazioni.solviTecModel = SolviTecModelEnum.CASHLOGY.ordinal();
        StaticState.Impostazioni.solviTecENABLE = false;
        CashKSettingsActivity a = Robolectric.buildActivity(CashKSettingsActivity.class).setup().get();
        Spinner model = a.findViewById(R.id.spinnerCHSModel);
        assertEquals(2, model.getAdapter().getCount());
        int sel = model.getSelectedItemPosition();
        assertTrue(sel == 0 || sel == 1);
        assertEquals(String.valueOf(sel), CudroidPreferenceTest.pref("solviTecModel"));
        assertFalse(((CheckBox) a.findViewById(R.id.checkBoxKeeperON)).isChecked());

        model.setSelection(0); // CHS: its own port
        ShadowLooper.idleMainLooper();
        assertEquals("8001", ((EditText) a.findViewById(R.id.editTextPort)).getText().toString());
        ((EditText) a.findViewById(R.id.editTextServer)).setText("127.0.0.1");
        ((EditText) a.findViewById(R.id.editTextTO)).setText("30");
        a.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(a.isFinishing());
        assertEquals("0", CudroidPreferenceTest.pref("solviTecModel"));
        assertEquals("127.0.0.1", CudroidPreferenceTest.pref("solviTecIP"));
        assertEquals("8001", CudroidPreferenceTest.pref("solviTecPORT"));
        assertEquals("30", CudroidPreferenceTest.pref("solviTecTO"));
    }
}
