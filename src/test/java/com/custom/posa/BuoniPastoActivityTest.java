/*
 * Drives a meal-voucher payment end to end through Robolectric. A company and one 5.00 voucher are
 * written to the archive, and a 9.00 sale is opened in PagamentiActivity. OtherPaymentsActivity
 * and BuoniPastoActivity are then each built from the intent the screen before them started. Two
 * taps on the voucher reach 10.00, which closes the voucher screen. Resuming the other-tenders
 * screen makes it show the vouchers' total and close.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.BuoniPasto;
import com.custom.posa.dao.Cliente;
import com.custom.posa.utils.configPacchetti;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Meal vouchers as a tender: the company's vouchers (from the archive) are tapped until they
 * cover the rest, and the other-tenders screen takes their total.
 */
@RunWith(RobolectricTestRunner.class)
public class BuoniPastoActivityTest {

    @Test
    public void vouchersCoverTheRestAndGoOnTheReceipt() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        StaticState.SwSetting = new configPacchetti(configPacchetti.SoftwareType.Base); // as HomeActivity sets it
        DbManager db = new DbManager();
        Cliente company = new Cliente();
        company.RagioneSociale = "Pasti Spa";
        // This call runs before voucher.Azienda is read from company.ID_Clienti, so the voucher
        // takes whatever ID the company holds after being stored.
        db.archiviUpdateInsertAziendeBP(company);
        BuoniPasto voucher = new BuoniPasto();
        voucher.Descrizione = "Buono 5";
        voucher.Azienda = company.ID_Clienti;
        voucher.Prezzo1 = 5.0;
        db.archiviUpdateInsertBuoniPasto(voucher);
        db.close();

        PagamentiActivity p = PagamentiActivityTest.pay(app, "Menu pranzo", 9.0);
        p.findViewById(R.id.button_pagamenti_buonipasto).performClick();
        // The controller is kept, not just the activity, so that this screen can later be paused
        // and resumed to pick up the vouchers.
        ActivityController<OtherPaymentsActivity> octl = Robolectric.buildActivity(OtherPaymentsActivity.class,
                shadowOf(p).getNextStartedActivityForResult().intent).setup();
        OtherPaymentsActivity o = octl.get();
        o.findViewById(R.id.pagamenti_SxSide_Metodo5).performClick();
        Intent i = shadowOf(o).getNextStartedActivityForResult().intent;
        assertEquals(BuoniPastoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(9.0, i.getDoubleExtra("totale", 0), 0.001);

        BuoniPastoActivity b = Robolectric.buildActivity(BuoniPastoActivity.class, i).setup().get();
        ViewGroup tickets = b.findViewById(R.id.linearLayoutBuoniPasto);
        View tile = OtherPaymentsActivityTest.withText(tickets, "Buono 5");
        // The per-voucher button sits two levels above the text tile, so the tap is tied to the
        // Buono 5 entry.
        View button = ((View) tile.getParent().getParent()).findViewById(R.id.flat_azienda_bp_button);
        button.performClick();
        // One voucher gives 5.00 against 9.00, so the screen stays open.
        assertEquals(false, b.isFinishing());
        button.performClick();
        assertTrue(b.isFinishing()); // 10.00 covers 9.00

        // Each tap parks one voucher on the current receipt: two taps give two entries.
        assertEquals(2, StaticState.ScontrinoCorrente.parcheggio_buoni.size());
        // The pause and resume cycle is what makes this screen show 10.00 in its voucher field.
        octl.pause().resume();
        assertEquals("10" + com.custom.posa.utils.Costanti.separatore_decimale + "00",
                ((EditText) o.findViewById(R.id.text_pagamenti_buonipasto)).getText().toString());
        assertTrue(o.isFinishing()); // nothing left to pay
    }
}
