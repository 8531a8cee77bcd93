/*
 * Opens FidelityActivity on a device that reports an enabled NFC adapter and waits for the reader
 * list to fill. It picks the single entry and presses Salva. It then checks that the choice
 * reached both StaticState and the fidelityType preference as the ordinal of the NATIVE
 * communication type. The preference value read before the activity opens is written back at the
 * end. clickText is also used by FidelityWrapperTest to press a control by its label.
 */
package com.custom.fidelity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.custom.posa.R;
import com.custom.posa.StaticState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The fidelity-card readers found on the till are offered (here its own NFC) and the
 * choice is saved. Offered on the Servizi page only with feature 112; opened here behind that gate.
 */
@RunWith(RobolectricTestRunner.class)
public class FidelityActivityTest {

    @Test
    public void theReaderChoiceIsSaved() throws Exception {
        // Storage permissions are granted, and the NFC feature is turned on with an enabled
        // adapter, so the till's own reader can be found.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true); // the till's own NFC reader
        org.robolectric.Shadows.shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        // The current preference is kept so it can be restored at the end.
        com.custom.posa.Database.DbManager pre = new com.custom.posa.Database.DbManager();
        String before = pre.getPreferences("fidelityType");
        pre.close();
        FidelityActivity a = Robolectric.buildActivity(FidelityActivity.class).setup().get();
        Spinner readers = a.findViewById(R.id.spinnerReader);
        long end = System.currentTimeMillis() + 10000;
        // The adapter is set some time after setup, so this sleeps and idles the main looper for
        // up to ten seconds; assertNotNull reports a timeout.
        while (readers.getAdapter() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(readers.getAdapter());
        // the till's own NFC reader is found and chosen
        assertEquals(1, readers.getAdapter().getCount());
        readers.setSelection(0);
        clickText(a.getWindow().getDecorView(), "Salva");
        // Saving closes the activity, so isFinishing confirms the save went through.
        assertTrue(a.isFinishing());
        assertEquals(com.custom.reader.PortInterface.ComunicationType.NATIVE.ordinal(), StaticState.Impostazioni.fidelityType);
        com.custom.posa.Database.DbManager db = new com.custom.posa.Database.DbManager();
        assertEquals(String.valueOf(com.custom.reader.PortInterface.ComunicationType.NATIVE.ordinal()), db.getPreferences("fidelityType"));
        // the database outlives the test: the reader choice goes back
        db.updatePreferences("fidelityType", before);
        db.close();
    }

    /**
     * Depth-first walk over the view tree that clicks every TextView, Buttons included, whose text
     * equals t. Returning only stops the descent below a match, so matches in sibling subtrees are
     * clicked too.
     */
    static void clickText(android.view.View v, String t) {
        if (v instanceof android.widget.TextView && t.contentEquals(((android.widget.TextView) v).getText())) {
            v.performClick();
            return;
        }
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) clickText(((android.view.ViewGroup) v).getChildAt(i), t);
    }
}
