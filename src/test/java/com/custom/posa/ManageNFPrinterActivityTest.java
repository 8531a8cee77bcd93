/*
 * Robolectric test of the kitchen-printer settings screen, driving slot index 1 through the
 * activity's public checkbox and edit-text arrays and pressing Salva by its label. The first save
 * uses an empty name and a malformed IP. It must leave the activity open, with one dialog that
 * names both faults. The second save points the slot at nf's network address. The success dialog
 * arrives asynchronously, so the test polls for it, then closes it and checks the saved
 * Stampante_* and Copie_Comanda preferences.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.NonFiscalPrinterStandIn;

/**
 * The kitchen printers. A slot with errors is refused with the list of its faults; a
 * network printer that passes the hardware test (the ESC/POS printer stand-in) is saved to the
 * Stampante_* preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageNFPrinterActivityTest {

    /**
     * Puts the shared settings back after the test, so the values saved here do not reach later
     * tests.
     */
    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void aFaultySlotIsRefusedAndATestedSlotIsSaved() throws Exception {
        // try-with-resources closes the printer endpoint even when an assertion fails.
        try (NonFiscalPrinterStandIn nf = new NonFiscalPrinterStandIn()) {
            AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
            ManageNFPrinterActivity a = Robolectric.buildActivity(ManageNFPrinterActivity.class).setup().get();
            // All six slots are cleared first, so index 1 is the only one checked when Salva is
            // pressed.
            for (int i = 0; i < 6; i++) a.printerCheckBoxes[i].setChecked(false);
            // slot 2: a network printer without a name and with a wrong address
            a.printerCheckBoxes[1].setChecked(true);
            a.fiscalPrinterCheckBoxes[1].setChecked(false);
            a.komCheckBoxes[1].setChecked(false);
            a.ipCheckBoxes[1].setChecked(true);
            a.nameEdits[1].setText("");
            // Only three dot-separated parts, and the first is above 255, so the address cannot be
            // valid.
            a.ipEdits[1].setText("999.1.1");
            AspettoHomeActivityTest.click(AspettoHomeActivityTest.root(a), a.getString(R.string.Salva));
            // The activity still open is how a refused save shows.
            assertFalse(a.isFinishing());
            Dialog d = AspettoHomeActivityTest.dialog();
            String text = ((TextView) d.findViewById(R.id.a5_popup_2bt_text)).getText().toString();
            assertTrue(text, text.contains(a.getString(R.string.nome_stampante_missing)));
            assertTrue(text, text.contains(a.getString(R.string.ip_stampante_not_correct)));
            d.dismiss();

            // slot 2 as the bar printer on the network: tested on the printer before it is saved
            a.nameEdits[1].setText("Bar");
            a.ipEdits[1].setText(nf.getAddress());
            a.copiesEdits[1].setText("2");
            AspettoHomeActivityTest.click(AspettoHomeActivityTest.root(a), a.getString(R.string.Salva));
            // Five-second deadline: the loop runs the main looper every 50 ms until the latest
            // dialog is a new one that has the text view.
            long end = System.currentTimeMillis() + 5000;
            while ((org.robolectric.shadows.ShadowDialog.getLatestDialog() == d
                    || org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.a5_popup_2bt_text) == null)
                    && System.currentTimeMillis() < end) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                try { Thread.sleep(50); } catch (InterruptedException e) { }
            }
            // If the deadline passed first, this is still the old or wrong dialog, and the text
            // check below fails.
            Dialog ok = AspettoHomeActivityTest.dialog();
            assertEquals(a.getString(R.string.manage_nf_success), ((TextView) ok.findViewById(R.id.a5_popup_2bt_text)).getText().toString());
            ok.findViewById(R.id.a5_popup_2bt_bt2).performClick(); // the single button of the dialog
            assertTrue(a.isFinishing());
            // Preference suffixes count from 1, so array index 1 is stored under _2.
            assertEquals("Bar", CudroidPreferenceTest.pref("Stampante_nome_2"));
            assertEquals(nf.getAddress(), CudroidPreferenceTest.pref("Stampante_ip_2"));
            assertEquals("FALSE", CudroidPreferenceTest.pref("Stampante_usaecr_2"));
            assertEquals("2", CudroidPreferenceTest.pref("Copie_Comanda_2"));
            // Index 0 was unchecked above, so its _1 name is stored empty.
            assertEquals("", CudroidPreferenceTest.pref("Stampante_nome_1"));
        }
    }
}
