package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.custom.posa.dao.Scontrino;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.FiscalPrinterStandIn;

/**
 * A special refund document from the till's tools: the printer is asked to enable it and the
 * current receipt becomes a refund with the reference date.
 */
@RunWith(RobolectricTestRunner.class)
public class DocResoAnnulloSpecialActivityTest {

    /**
     * Assigned inside the test, not in a setup method, and closed in the after-method.
     */
    FiscalPrinterStandIn ecr;

    @After
    public void close() throws Exception {
        ecr.close();
        PagamentiActivityTest.freshSettings();
    }

    @Test
    public void specialRefundMarksTheReceipt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        ecr = new FiscalPrinterStandIn();
        StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;
        StaticState.Impostazioni.UsaEcr = true;
        // The ECR address and port are set on StaticState before CassaActivityTest.till builds the
        // till.
        StaticState.Impostazioni.Indirizzo_Ecr = "localhost";
        StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
        CassaActivity c = CassaActivityTest.till(app).get();

        CassaActivityTest.tool(c, R.string.tastiera_reso_spec).performClick();
        // The tool key starts the screen from the till, and this intent is reused to build it, so
        // any extras the till adds reach the screen.
        Intent i = shadowOf(c).getNextStartedActivity();
        assertEquals(DocResoAnnulloSpecialActivity.class.getName(), i.getComponent().getClassName());
        DocResoAnnulloSpecialActivity d = Robolectric.buildActivity(DocResoAnnulloSpecialActivity.class, i).setup().get();
        assertEquals(d.getString(R.string.doc_reso), ((TextView) d.findViewById(R.id.title)).getText().toString());

        d.findViewById(R.id.textPrintDoc).performClick();
        assertTrue(d.isFinishing());
        Scontrino sc = StaticState.ScontrinoCorrente;
        assertEquals(Scontrino.TipoDocumento.reso, sc.getDocumento());
        assertTrue(sc.RASpeciale);
        // The expected reference is today's date formatted as ddMMyy: day, month and two-digit
        // year, six digits in all.
        assertEquals(new SimpleDateFormat("ddMMyy").format(new Date()), sc.getDatiRiferimento());
    }
}
