/*
 * Opens the preference activity straight on its fiscal-printer fragment, with the printer settings
 * pointed at the port of the local ecr object. It taps the daily-closure entry and waits for the
 * refusal popup, asserting that no Z closure reached ecr. It then sends Z_REPORT through a new
 * Ecr, built from the activity's own printerListener and printerData, and expects exactly one Z
 * document. The try-with-resources block closes ecr even when an assertion fails.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.preference.PreferenceActivity;
import android.view.View;

import com.custom.posa.printers.Ecr;
import com.custom.posa.printers.PrinterDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.FiscalPrinterStandIn;

/**
 * The fiscal-printer page's maintenance commands (here the Z closure). PrintManager
 * refuses them without a POSA licence; behind that gate the command the page built goes through
 * the printer driver to the fiscal printer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CudroidPreferencePrinterTest {

    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void closureIsRefusedWithoutLicenceAndBehindTheGateClosesTheDay() throws Exception {
        try (FiscalPrinterStandIn ecr = new FiscalPrinterStandIn()) {
            AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
            // These four settings send the printer traffic to localhost on ecr's port; the port is
            // stored as text.
            StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;
            StaticState.Impostazioni.UsaEcr = true;
            StaticState.Impostazioni.Indirizzo_Ecr = "localhost";
            StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
            // EXTRA_SHOW_FRAGMENT makes the preference activity show the PrefsAMF fragment at
            // once, with no header list to pass through.
            CudroidPreference prefs = Robolectric.buildActivity(CudroidPreference.class,
                    new Intent(RuntimeEnvironment.getApplication(), CudroidPreference.class)
                            .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, CudroidPreference.PrefsAMF.class.getName())).setup().get();
            View closure = AspettoHomeActivityTest.find(AspettoHomeActivityTest.root(prefs), prefs.getString(R.string.chiusura_giornaliera));
            assertNotNull(closure);
            closure.performClick();
            // Polls for up to 5000 ms, sleeping 50 ms and running the main looper each time,
            // because the refusal popup may be posted from work that is still running when the tap
            // returns.
            long end = System.currentTimeMillis() + 5000;
            while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // ecr must have received no Z closure from the tap.
            assertEquals(0, ecr.zCount());
            assertEquals(prefs.getString(R.string.LICENSE_POSA_NOT_PRESENT),
                    org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

            // Runs the command through Ecr directly, not through the page, with the same listener
            // and data the page uses.
            new Ecr(prefs, prefs.printerListener).eseguiComando(PrinterDriver.ComandiStampante.Z_REPORT, prefs.printerData);
            ShadowLooper.idleMainLooper();
            assertEquals(1, ecr.zCount());
            // The first document ecr recorded must be of kind 'Z'.
            assertEquals('Z', ecr.documents().get(0).kind);
        }
    }
}
