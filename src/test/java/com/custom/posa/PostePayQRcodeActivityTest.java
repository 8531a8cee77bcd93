/*
 * Exercises PostePay QR payment against a local PostePay server. One test checks that sending a
 * request runs its pre-callback before the call returns. The other pays a 25.00 bill through the
 * other-payments screen, has the server mark the transaction paid, and checks that the full amount
 * is booked on the receipt as PostePay. Each test creates the server itself, and close() shuts it
 * down and resets the settings.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.custom.posa.dao.PostePayPayload;
import com.custom.posa.dao.PostePayTransaction;

import standin.PostePayServerStandIn;

/**
 * PostePay QR payment against a stand-in PostePay server. The tender sits behind licence feature
 * 108, which this machine lacks: its row stays hidden, and the test drives the code behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class PostePayQRcodeActivityTest {

    /**
     * Assigned inside each test and closed by close(), which runs after every test.
     */
    PostePayServerStandIn poste;

    @After
    public void close() {
        poste.close();
        PagamentiActivityTest.freshSettings();
    }

    @Test
    public void aRequestCallsItsPreCallbackAsItStarts() throws Exception {
        // Creates the server with the merchant id and secret it will accept.
        poste = new PostePayServerStandIn("M01", "S3CR3T");
        PostePayPayload payload = new PostePayPayload();
        payload.setUrl(poste.url() + "PostePayment/PaymentInit");
        // A one-element array lets the lambda set a flag the test can read, because locals
        // captured by a lambda must be effectively final.
        boolean[] pre = {false};
        payload.setPreCallback(() -> pre[0] = true);
        PostePayTransaction.sendRequest(payload);
        // The flag is checked as soon as sendRequest returns, so the pre-callback must already
        // have run by then.
        assertTrue(pre[0]);
    }

    @Test
    public void theCustomerPaysTheQrCodeAndTheRestIsPaidByPostePay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        poste = new PostePayServerStandIn("M01", "S3CR3T");
        // Points the tender at the local server, with credentials that match the ones the server
        // was created with.
        StaticState.Impostazioni.posteServer = poste.url();
        StaticState.Impostazioni.posteMerchantId = "M01";
        StaticState.Impostazioni.posteSecret = "S3CR3T";
        StaticState.Impostazioni.posteShopId = "SHOP1";
        StaticState.Impostazioni.posteTerminalId = "T1";

        PagamentiActivity p = PagamentiActivityTest.pay(app, "Regalo", 25.0);
        // This button opens the other-payments screen, which is built from the intent it started.
        p.findViewById(R.id.button_pagamenti_buonipasto).performClick();
        OtherPaymentsActivity o = Robolectric.buildActivity(OtherPaymentsActivity.class,
                shadowOf(p).getNextStartedActivityForResult().intent).setup().get();
        View row = o.findViewById(R.id.pagamenti_SxSide_Metodo10);
        assertEquals(View.GONE, row.getVisibility()); // the licence gate (108)

        // performClick still runs the row's listener even though the row is hidden.
        row.performClick();
        // The transaction is started asynchronously, so the test waits until the QR screen's
        // launch is queued.
        PagamentiActivityTest.waitFor(() -> shadowOf(o).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult i = shadowOf(o).getNextStartedActivityForResult();
        assertEquals(PostePayQRcodeActivity.class.getName(), i.intent.getComponent().getClassName());
        PostePayServerStandIn.Transaction t = poste.last();
        // 25.0 is sent as the string "2500", that is, in cents.
        assertEquals("2500", t.amount);
        assertEquals("EUR", t.currency);
        // The QR screen receives the transaction id the server assigned, which ties the screen to
        // that payment.
        assertEquals(t.id, i.intent.getStringExtra("transaction_id"));

        PostePayQRcodeActivity q = Robolectric.buildActivity(PostePayQRcodeActivity.class, i.intent).setup().get();
        TextView status = q.findViewById(R.id.txt_postepay_status);
        // Waits for the screen to show the transaction's initial status before the customer pays.
        PagamentiActivityTest.waitFor(() -> "initialized".contentEquals(status.getText()));
        assertEquals("initialized", status.getText().toString());

        // The server marks the transaction paid, and the screen reacts by finishing with
        // RESULT_OK.
        poste.customerPays(t.id);
        PagamentiActivityTest.waitFor(q::isFinishing);
        assertTrue(q.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(q).getResultCode());

        // Delivers the result to the other-payments screen, which books the payment; an empty
        // result intent is enough here.
        shadowOf(o).receiveResult(i.intent, Activity.RESULT_OK, new Intent());
        // The whole remaining 25.00 is booked as PostePay.
        assertEquals(25.0, StaticState.ScontrinoCorrente.pagamento.getPagamentoPostepay(), 0.001);
    }
}
