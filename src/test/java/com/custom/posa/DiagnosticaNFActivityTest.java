package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.custom.posa.Database.DbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FiscalPrinterStandIn;

/** Printer diagnostics: the state of the ECR and of each configured kitchen printer. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticaNFActivityTest {

    FiscalPrinterStandIn ecr;

    @Before
    public void setUp() throws Exception {
        Wizard_Start_ActivityTest.till();
        ecr = new FiscalPrinterStandIn();
        StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;
        StaticState.Impostazioni.UsaEcr = true;
        StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
    }

    @After
    public void tearDown() throws Exception {
        ecr.close();
    }

    /** The ECR row shows the printer online while it answers, offline once it is gone. */
    @Test
    public void showsTheEcrOnlineThenOffline() throws Exception {
        DbManager db = new DbManager();
        // The address is written to the stored preferences, and the row's ip is expected to read
        // back as "localhost".
        db.updatePreferences("Indirizzo_Ecr", "localhost");
        db.close();

        DiagnosticaNFActivity d = Wizard_Start_ActivityTest.open(DiagnosticaNFActivity.class, null);
        DiagnosticaNFActivity.PrinterRow row = d.adapter.items.get(0);
        assertEquals("localhost", row.ip);
        Thread.sleep(1000);
        DocumentiActivityTest.Wait.until(() -> true);
        assertFalse(row.offlineError);

        ecr.close();
        d.refresh(null);
        // Polls for up to ten seconds, running the main looper, until the row reports offline.
        DocumentiActivityTest.Wait.until(() -> row.offlineError);
        assertTrue(row.offlineError);
    }
}
