package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Iva;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.FiscalPrinterStandIn;

/**
 * VAT rates: the archive hub's VAT button, the list's "+", the form, on a pre-RT fiscal printer
 * (an RT printer hides "+": its rates are only read back). Saving also pushes the table to the
 * printer, here the stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class GestioneIvaTest {

    FiscalPrinterStandIn ecr;

    @Before
    public void setUp() throws Exception {
        ArchiviHomeActivityTest.freshDatabase();
        StartTest.device(RuntimeEnvironment.getApplication());
        ecr = new FiscalPrinterStandIn();
        StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric; // the ECR on the network
        StaticState.Impostazioni.UsaEcr = true;
        StaticState.Impostazioni.Indirizzo_Ecr = "localhost";
        StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
        StaticState.isFiscalRT = false;
    }

    /** Lets the table push and read-back that the save started finish before the next test. */
    static void awaitPrinterTasks() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            ShadowLooper.idleMainLooper();
            boolean busy = false;
            for (StackTraceElement[] st : Thread.getAllStackTraces().values())
                for (StackTraceElement e : st)
                    if (e.getClassName().startsWith("com.custom.posa.GestioneIva$")
                            || e.getClassName().startsWith("com.custom.helpers.HelperFunzioniCassa")) busy = true;
            if (!busy) return;
        }
    }

    @After
    public void tearDown() throws Exception {
        ecr.close();
        StaticState.isFiscalRT = true;
        ArchiviHomeActivityTest.closeDatabase();
    }

    @Test
    public void vatRateIsSavedAndAnOutOfRangeRateRefused() throws Exception {
        Activity form = ArchiviHomeActivityTest.form("goReparti");
        ArchiviHomeActivityTest.text(form, R.id.editTextIvaDes, "Ridotta");
        ArchiviHomeActivityTest.text(form, R.id.editTextIvaVal, "150");
        ArchiviHomeActivityTest.save(form);
        assertFalse("a 150% rate was saved", form.isFinishing());
        ArchiviHomeActivityTest.text(form, R.id.editTextIvaVal, "10");
        ArchiviHomeActivityTest.save(form);
        assertTrue(form.isFinishing());
        DbManager db = new DbManager();
        Iva saved = null;
        for (Iva v : db.getAllIvaEnable()) if ("Ridotta".equals(v.getDescrizione())) saved = v;
        db.close();
        assertNotNull(saved);
        assertEquals(10, saved.getValore());
        awaitPrinterTasks();
        // the table went to the printer and the archive was rebuilt from what it reads back
        assertEquals(1000, ecr.vatRates[0]);
        db = new DbManager();
        saved = null;
        for (Iva v : db.getAllIvaEnable()) if (v.getID() == 1) saved = v;
        db.close();
        assertNotNull("the archive lost the rate on the read-back", saved);
        assertEquals(10, saved.getValore());
        // the note of the read-back has one button, captioned "close"
        android.app.Dialog note = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.VATSyncMessage), ((TextView) note.findViewById(R.id.a5_popup_2bt_text)).getText().toString());
        assertEquals(form.getString(R.string.chiudi), ((TextView) note.findViewById(R.id.a5_popup_2bt_bt2_lbl)).getText().toString());
    }
}
