package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SisalPayServerStandIn;

/**
 * SisalPay against a stand-in SisalPay server. The tender sits behind licence feature 106, which
 * this machine lacks (OtherPaymentsActivityTest sees it refused): the screen behind it is opened as
 * the other-tenders screen opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SisalPaymentActivityTest {

    SisalPayServerStandIn sisal;

    @After
    public void close() {
        sisal.close();
        PagamentiActivityTest.freshSettings();
    }

    @Test
    public void thePaymentSentByTheCustomerIsAcceptedAndPaysTheRest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        sisal = new SisalPayServerStandIn();
        StaticState.Impostazioni.sisalpayURLServer = sisal.url();
        StaticState.Impostazioni.sisalpayCrypto = false;
        PagamentiActivityTest.pay(app, "Ricarica", 12.5);
        // no licence: the device id the screen sends is "CUSTOM-" and an empty licence id
        SisalPayServerStandIn.Payment sent = sisal.customerSends("CUSTOM-", 1250, "Mario", "Rossi");

        SisalPaymentActivity s = Robolectric.buildActivity(SisalPaymentActivity.class,
                new Intent(app, SisalPaymentActivity.class).putExtra("totale", 12.5)).setup().get();
        ListView list = s.findViewById(R.id.listTransactions);
        PagamentiActivityTest.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).findViewById(R.id.button3).performClick(); // accept
        PagamentiActivityTest.waitFor(s::isFinishing);
        assertTrue(s.isFinishing());
        assertEquals("accepted", sent.status);
        assertEquals(12.5, StaticState.ScontrinoCorrente.pagamento.getPagamentoSisalpay(), 0.001);
    }
}
