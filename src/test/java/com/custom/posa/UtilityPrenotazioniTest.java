/*
 * Robolectric test of the booking reports route. It clicks the utility hub's bookings button first
 * with bookings disabled and then enabled, and then prints the list from the screen that opens. A
 * local fiscal printer server records every document it receives. It is created in setUp and
 * closed in tearDown, and the static settings point the ECR connection at it, so an empty record
 * proves that nothing reached the printer.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.FiscalPrinterStandIn;

/** Booking reports: reached from the utility hub only with bookings enabled; printing the list. */
@RunWith(RobolectricTestRunner.class)
public class UtilityPrenotazioniTest {

    Application app;
    /**
     * A fiscal printer server on a local port; its recorded documents show what the app sent.
     */
    FiscalPrinterStandIn ecr;

    @Before
    public void setUp() throws Exception {
        app = Wizard_Start_ActivityTest.till();
        ecr = new FiscalPrinterStandIn();
        // StaticState settings outlive a test method, so each test sets the device type, the ECR
        // switch and the localhost address and port again.
        StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;
        StaticState.Impostazioni.UsaEcr = true;
        StaticState.Impostazioni.Indirizzo_Ecr = "localhost";
        StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
    }

    @After
    public void tearDown() throws Exception {
        // Closing frees the port so the next test's server can bind its own.
        ecr.close();
    }

    /**
     * With bookings off the hub says so and opens nothing; with them on it opens the booking
     * reports, whose list print the printer layer refuses without a licence (the screen stays).
     */
    @Test
    public void bookingReportsNeedBookingsOnAndTheirPrintIsRefusedWithoutLicence() throws Exception {
        UtilityHomeActivity u = Wizard_Start_ActivityTest.open(UtilityHomeActivity.class, null);
        // The flag is read when the button is clicked, so changing it after the hub is open still
        // decides which branch runs.
        StaticState.Impostazioni.AbilitaPrenotazioni = false;
        Wizard_Start_ActivityTest.buttonAfter(u, R.id.kp_uility_pre).performClick();
        AlertDialog off = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(u.getString(R.string.Prenotazioni_non_abilitate), shadowOf(off).getMessage().toString());
        // The refusal is only an alert; no activity start is queued.
        assertNull(shadowOf(app).getNextStartedActivity());

        StaticState.Impostazioni.AbilitaPrenotazioni = true;
        Wizard_Start_ActivityTest.buttonAfter(u, R.id.kp_uility_pre).performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(UtilityPrenotazioni.class.getName(), i.getComponent().getClassName());
        UtilityPrenotazioni p = Wizard_Start_ActivityTest.open(UtilityPrenotazioni.class, i);
        // The print answers through a toast posted asynchronously, so the test polls until one is
        // shown.
        p.stampaelEncoPreno(null);
        DocumentiActivityTest.Wait.until(() -> DocumentiActivityTest.toastText() != null);
        assertEquals(p.getString(R.string.LICENSE_POSA_NOT_PRESENT), DocumentiActivityTest.toastText());
        // The record is empty, so the licence check refuses the print before any document is sent.
        assertTrue(ecr.documents().isEmpty());
        assertFalse(p.isFinishing());
    }
}
