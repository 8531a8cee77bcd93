package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.custom.posa.PosPayment.PosPaymentUtils;
import com.custom.posa.dao.StoricoConti;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.FiscalPrinterStandIn;

/**
 * A receipt paid by card whose fiscal print fails: the recovery screen opens, and "save and
 * continue" historises the bill as not printed.
 */
@RunWith(RobolectricTestRunner.class)
public class PosPrinteErrActivityTest {

    FiscalPrinterStandIn ecr;

    @After
    public void close() throws Exception {
        ecr.close();
        PagamentiActivityTest.freshSettings();
        PosPrinteErrActivity.setIsActive(false); // the screen is not destroyed here
    }

    @Test
    public void saveAndContinueHistorisesTheUnprintedBill() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        ecr = new FiscalPrinterStandIn();
        StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;
        StaticState.Impostazioni.UsaEcr = true;
        StaticState.Impostazioni.Indirizzo_Ecr = "localhost";
        StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
        long before = PagamentiActivityTest.lastBillId();
        PagamentiActivity p = PagamentiActivityTest.pay(app, "Cena", 30.0);
        while (shadowOf(app).getNextStartedActivity() != null) ; // the till's start of this screen
        // the card terminal's customer and merchant slips, left on the receipt for the fiscal print
        StaticState.ScontrinoCorrente.posPaymentCustomerSerialized = "{}";
        StaticState.ScontrinoCorrente.posPaymentMerchantSerialized = "{}";

        ((EditText) p.findViewById(R.id.text_pagamenti_contanti)).setText("30,00");
        p.findViewById(R.id.button_pagamenti_conferma).performClick();
        // the print is refused (no licence on this machine): the recovery screen opens
        PagamentiActivityTest.waitFor(() -> shadowOf(p).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult err = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(PosPrinteErrActivity.class.getName(), err.intent.getComponent().getClassName());
        assertEquals(PosPaymentUtils.REQUEST_CODE_POS_PRINT_ERR, err.requestCode);
        assertTrue(ecr.documents().isEmpty());

        PosPrinteErrActivity e = Robolectric.buildActivity(PosPrinteErrActivity.class, err.intent).setup().get();
        e.findViewById(R.id.button_posprint_save_and_continue).performClick();
        assertTrue(e.isFinishing());
        assertEquals(PosPrinteErrActivity.POS_PRINT_ERR_RECOVERY_SAVE,
                shadowOf(e).getResultIntent().getIntExtra("recovery_action", 0));

        shadowOf(p).receiveResult(err.intent, Activity.RESULT_OK, shadowOf(e).getResultIntent());
        PagamentiActivityTest.waitFor(p::isFinishing);
        assertTrue(p.isFinishing());
        StoricoConti bill = PagamentiActivityTest.lastBill();
        assertTrue(bill.ID_StoricoConti > before);
        assertEquals(30.0, bill.ImportoTotaleIVA1, 0.001);
        assertEquals(0, bill.NProgressivo); // not printed
    }
}
