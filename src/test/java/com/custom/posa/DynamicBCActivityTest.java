/*
 * Opens the priced-barcode settings screen, enables the feature and fills the length, ID and price
 * positions. It saves through the button labelled Salva and checks the stored JSON and a freshly
 * built screen. Ticking the box alone must already write "TRUE" to DynamicBC_flag, before any
 * save. The after-method restores the shared settings.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The field positions of priced barcodes are saved and shown again when reopened. */
@RunWith(RobolectricTestRunner.class)
public class DynamicBCActivityTest {

    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void fieldPositionsAreSavedAndReloaded() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        DynamicBCActivity a = Robolectric.buildActivity(DynamicBCActivity.class).setup().get();
        ((CheckBox) a.findViewById(R.id.checkBoxDynamicBCEnable)).setChecked(true);
        // The checkbox stores its flag as soon as it changes, with no save needed.
        assertEquals("TRUE", CudroidPreferenceTest.pref("DynamicBC_flag"));
        ((EditText) a.findViewById(R.id.dynamicbc_edtTxtLen)).setText("13");
        ((EditText) a.findViewById(R.id.dynamicbc_edtTxtId0)).setText("2");
        ((EditText) a.findViewById(R.id.dynamicbc_edtTxtId1)).setText("7");
        ((EditText) a.findViewById(R.id.dynamicbc_edtTxtPrice0)).setText("8");
        ((EditText) a.findViewById(R.id.dynamicbc_edtTxtPrice1)).setText("12");
        ((EditText) a.findViewById(R.id.dynamicbc_edtTxtPrice2)).setText("100");
        // The save button is found by its label text under the screen's root view.
        AspettoHomeActivityTest.click(AspettoHomeActivityTest.root(a), a.getString(R.string.Salva));
        assertTrue(a.isFinishing());
        // Price positions 0 and 1, entered as 8 and 12, sit next to each other in the saved JSON.
        assertTrue(CudroidPreferenceTest.pref("DynamicBC_json").contains("8,12"));

        // A new screen loads the saved positions into its fields, compared here as text.
        DynamicBCActivity b = Robolectric.buildActivity(DynamicBCActivity.class).setup().get();
        assertEquals("13", ((EditText) b.findViewById(R.id.dynamicbc_edtTxtLen)).getText().toString());
        assertEquals("7", ((EditText) b.findViewById(R.id.dynamicbc_edtTxtId1)).getText().toString());
        assertEquals("8", ((EditText) b.findViewById(R.id.dynamicbc_edtTxtPrice0)).getText().toString());
        assertEquals("100", ((EditText) b.findViewById(R.id.dynamicbc_edtTxtPrice2)).getText().toString());
    }
}
