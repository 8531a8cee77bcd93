/*
 * Checks that the header screen sends its text lines to a fiscal printer listening on a local
 * port, and that the header the printer accepts is stored in the Intestazione_Ecr preference. The
 * device settings point at localhost and that port before the activity is built. Sending happens
 * off the main thread, so the test polls the preference, idling the main looper, until the second
 * line appears or 15 seconds pass.
 */
package com.custom.posa;

import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.FiscalPrinterStandIn;

/** The receipt header is sent row by row to the fiscal printer and, once accepted, saved as Intestazione_Ecr. */
@RunWith(RobolectricTestRunner.class)
public class IntestazioneActivityTest {

    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void theHeaderAcceptedByThePrinterIsSaved() throws Exception {
        try (FiscalPrinterStandIn ecr = new FiscalPrinterStandIn()) {
            AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
            // These must be set before the activity is built, so that the screen talks to the
            // local printer.
            StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;
            StaticState.Impostazioni.UsaEcr = true;
            StaticState.Impostazioni.Indirizzo_Ecr = "localhost";
            StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
            IntestazioneActivity a = Robolectric.buildActivity(IntestazioneActivity.class).setup().get();
            ((CheckBox) a.findViewById(R.id.activity_intesta_checkBox)).setChecked(false);
            ((CheckBox) a.findViewById(R.id.cb_doppia_intesta)).setChecked(false);
            int[] lines = {R.id.activity_intesta_txt1, R.id.activity_intesta_txt2, R.id.activity_intesta_txt3,
                    R.id.activity_intesta_txt4, R.id.activity_intesta_txt5, R.id.activity_intesta_txt6};
            // All six rows are cleared first, so only the two rows set below hold text.
            for (int id : lines) ((EditText) a.findViewById(id)).setText("");
            ((EditText) a.findViewById(lines[0])).setText("BAR ROMA");
            ((EditText) a.findViewById(lines[1])).setText("VIA ROMA 1");
            // The send button is found by its caption string.
            AspettoHomeActivityTest.click(AspettoHomeActivityTest.root(a), a.getString(R.string.invia));
            long end = System.currentTimeMillis() + 15000;
            String saved;
            // String.valueOf turns a missing preference into "null", so contains can run before
            // anything is saved.
            while (!(saved = String.valueOf(CudroidPreferenceTest.pref("Intestazione_Ecr"))).contains("VIA ROMA 1")
                    && System.currentTimeMillis() < end) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            // Each line is expected to end with a newline in the stored header; the saved value is
            // used as the failure message.
            assertTrue(saved, saved.contains("BAR ROMA\n"));
            assertTrue(saved, saved.contains("VIA ROMA 1\n"));
        }
    }
}
