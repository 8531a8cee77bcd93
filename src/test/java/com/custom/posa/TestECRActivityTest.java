/*
 * Drives the ECR test screen twice against a local fiscal-printer server. The first run, while the
 * server listens, expects the success toast; the second, after the server is closed, expects the
 * pipe-error dialog. The StaticState.Impostazioni fields are set before the preferences activity
 * is built, because doTestECR and TestECRActivity read the printer address and port from them.
 * Both waits sleep and then idle the main looper, so results posted back to it get to run.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.custom.posa.printers.StampanteListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.FiscalPrinterStandIn;

/**
 * The ECR test screen (Impostazioni, ECR_TYPE "0") reaches the fiscal printer: success
 * when it answers, a warning when nothing answers at its address.
 */
@RunWith(RobolectricTestRunner.class)
public class TestECRActivityTest {

    @After
    public void restoreSettings() {
        // Runs after each test, so the printer settings changed below are restored even when an
        // assertion fails.
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void printerTestSucceedsOnThePrinterAndWarnsWhenItIsGone() throws Exception {
        FiscalPrinterStandIn ecr = new FiscalPrinterStandIn();
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;
        StaticState.Impostazioni.UsaEcr = true;
        StaticState.Impostazioni.Indirizzo_Ecr = "localhost";
        // Porta_Ecr is a String, so the port the server is listening on is converted with
        // String.valueOf.
        StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
        CudroidPreference prefs = Robolectric.buildActivity(CudroidPreference.class).setup().get();
        prefs.doTestECR(null);
        // doTestECR may start more than one activity, so the loop drains the started intents until
        // one targets TestECRActivity. If none does, i is left null and the next assertion throws
        // a NullPointerException.
        Intent i = org.robolectric.Shadows.shadowOf(prefs).getNextStartedActivity();
        while (i != null && !TestECRActivity.class.getName().equals(i.getComponent().getClassName()))
            i = org.robolectric.Shadows.shadowOf(prefs).getNextStartedActivity();
        // The fiscal-printer variant of the test screen is selected by ECR_TYPE "0", and the same
        // intent is reused to build the activity.
        assertEquals("0", i.getStringExtra("ECR_TYPE"));
        TestECRActivity a = Robolectric.buildActivity(TestECRActivity.class, i).setup().get();

        a.findViewById(R.id.btnTestStampante).performClick();
        // Waits up to 10 seconds: each pass sleeps 50 ms, then runs the tasks queued on the main
        // looper, and the loop stops at the first toast.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.shownToastCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // On success a custom toast is shown whose popup_prenota_label view holds the
        // operationSUCCESS text.
        assertTrue(ShadowToast.showedCustomToast(a.getString(R.string.operationSUCCESS), R.id.popup_prenota_label));

        // With the server closed nothing answers at that port, so the second attempt must fail.
        ecr.close();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS); // dialog cool-down
        a.findViewById(R.id.btnTestStampante).performClick();
        // The failing attempt gets a longer 20-second budget and waits for a dialog instead of a
        // toast.
        end = System.currentTimeMillis() + 20000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog's text must equal the string resource of RispostaStampante.ERRORE_PIPE.
        assertEquals(a.getString(StampanteListener.RispostaStampante.ERRORE_PIPE.getValue()),
                ((TextView) d.findViewById(R.id.a5_popup_2bt_text)).getText().toString());
    }
}
