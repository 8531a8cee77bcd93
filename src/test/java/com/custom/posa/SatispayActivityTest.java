/*
 * Drives SatispayActivity directly with the session key from openSession, session id "s1" and
 * satispayCrypto off, after a payment screen for a 9,00 receipt. Payments queued with
 * customerPays, in cents, appear in the screen's list through its polling thread; the test waits
 * for the row count, presses each row's accept button and waits for the screen to finish. Both
 * tests must end with 9.0 booked as Satispay on the shared current receipt. The controller and
 * bridge are fields so close() can destroy the screen and then shut the bridge.
 */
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
import org.robolectric.android.controller.ActivityController;

import standin.SatispayBridgeStandIn;

/**
 * Satispay against a stand-in Satispay bridge. The tender and its handshake sit behind licence
 * feature 103, which this machine lacks (OtherPaymentsActivityTest sees it refused): the screen
 * behind it is opened with the session key the handshake hands over.
 */
@RunWith(RobolectricTestRunner.class)
public class SatispayActivityTest {

    SatispayBridgeStandIn bridge;
    /**
     * Null if the test failed before building the screen, hence the check in close().
     */
    ActivityController<SatispayActivity> ctl;

    @After
    public void close() {
        if (ctl != null) ctl.destroy(); // stops the screen's polling thread
        // Closed after destroy(), once the screen's polling thread has been stopped.
        bridge.close();
        PagamentiActivityTest.freshSettings();
    }

    @Test
    public void aPendingCustomerPaymentIsAcceptedAndPaysTheRest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        bridge = new SatispayBridgeStandIn();
        StaticState.Impostazioni.satispayURLServer = bridge.url();
        StaticState.Impostazioni.satispayCrypto = false;
        PagamentiActivityTest.pay(app, "Aperitivo", 9.0);
        // 900 cents is 9.0, the whole total, so accepting this one payment settles the receipt.
        SatispayBridgeStandIn.Payment sent = bridge.customerPays("Lucia", 900);

        // totale matches the 9.0 receipt; KAuth is the key the handshake would hand over.
        ctl = Robolectric.buildActivity(SatispayActivity.class, new Intent(app, SatispayActivity.class)
                .putExtra("totale", 9.0).putExtra("KAuth", bridge.openSession()).putExtra("KSess", "s1")).setup();
        SatispayActivity s = ctl.get();
        ListView list = s.findViewById(R.id.listTransactions);
        // Rows appear only after the polling thread has fetched the pending payment, so the test
        // waits for it.
        PagamentiActivityTest.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());

        // getView builds a row bound to position 0; clicking its button3 accepts that payment.
        list.getAdapter().getView(0, null, list).findViewById(R.id.button3).performClick(); // accept
        PagamentiActivityTest.waitFor(s::isFinishing);
        assertTrue(s.isFinishing());
        // The bridge records the accept on the same Payment object customerPays returned.
        assertEquals("ACCEPTED", sent.state);
        assertEquals(9.0, StaticState.ScontrinoCorrente.pagamento.getPagamentoSatispay(), 0.001);
    }

    /** Two payments accepted one after the other, before the first reply: each books its own amount. */
    @Test
    public void twoPaymentsAcceptedBeforeTheFirstReplyBookEachItsOwnAmount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        bridge = new SatispayBridgeStandIn();
        StaticState.Impostazioni.satispayURLServer = bridge.url();
        StaticState.Impostazioni.satispayCrypto = false;
        PagamentiActivityTest.pay(app, "Aperitivo", 9.0);
        // 300 + 600 cents, that is 3.0 + 6.0 = 9.0, the receipt total.
        bridge.customerPays("Lucia", 300);
        bridge.customerPays("Marco", 600);

        ctl = Robolectric.buildActivity(SatispayActivity.class, new Intent(app, SatispayActivity.class)
                .putExtra("totale", 9.0).putExtra("KAuth", bridge.openSession()).putExtra("KSess", "s1")).setup();
        SatispayActivity s = ctl.get();
        ListView list = s.findViewById(R.id.listTransactions);
        PagamentiActivityTest.waitFor(() -> list.getAdapter().getCount() == 2);
        // Both accepts go out back to back before any reply; a total of 9.0 shows each booked its
        // own amount, where booking one amount twice would give 6.0 or 12.0.
        list.getAdapter().getView(0, null, list).findViewById(R.id.button3).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.button3).performClick();
        PagamentiActivityTest.waitFor(s::isFinishing);
        assertTrue(s.isFinishing());
        assertEquals(9.0, StaticState.ScontrinoCorrente.pagamento.getPagamentoSatispay(), 0.001);
    }
}
