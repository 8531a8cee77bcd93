/*
 * Walks the customer lookup from the payment screen through SearchCliente to ReadIesAppActivity,
 * with the till's remote data API settings pointed at an IesAppServerStandIn that answers with the
 * JSON queued by appReads. The reader fetches by itself and must finish with RESULT_OK; its result
 * is passed to SearchCliente by hand, after which the customer must be on the shared current
 * receipt and saved in the database. A second reader with nothing queued must stay open and show
 * its error container. After each test close() shuts the server and calls
 * PagamentiActivityTest.freshSettings.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.custom.posa.Database.DbManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.IesAppServerStandIn;

/**
 * A customer taken from the tax-office QR code the customer's IesApp has read: the till fetches
 * the code from the remote API (a stand-in here), and the customer is saved and set on the receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadIesAppActivityTest {

    /**
     * Created inside the test, whose settings then take its url(); close() releases it after each
     * test.
     */
    IesAppServerStandIn api;

    @After
    public void close() {
        api.close();
        PagamentiActivityTest.freshSettings();
    }

    @Test
    public void theCodeReadByTheAppBecomesTheReceiptsCustomer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        // The user and password given to the server are the same pair the till is configured with
        // just below.
        api = new IesAppServerStandIn("till7", "pw7");
        StaticState.Impostazioni.BarcodeIesAppEnable = true;
        StaticState.Impostazioni.RemoteDataAPIURLServer = api.url();
        StaticState.Impostazioni.RemoteDataAPIUser = "till7";
        StaticState.Impostazioni.RemoteDataAPIPassword = "pw7";
        // The queued payload drives the asserts: denom must come back as RagioneSociale, SDI cod
        // as the recipient code, and piva is the key looked up in the database afterwards.
        api.appReads("{\"dtGenQr\":\"20261214\",\"anag\":{\"denom\":\"Bianchi Spa\",\"cf\":\"\",\"piva\":\"12345678903\","
                + "\"domFisc\":{\"ind\":\"Via Roma 1\",\"com\":\"Parma\",\"prov\":\"PR\",\"cap\":\"43121\",\"naz\":\"IT\"}},"
                + "\"SDI\":{\"cod\":\"ABC1234\",\"pec\":\"\"}}");

        PagamentiActivity p = PagamentiActivityTest.pay(app, "Fornitura", 80.0);
        p.findViewById(R.id.text_pagamenti_cliente).performClick();
        SearchCliente s = Robolectric.buildActivity(SearchCliente.class,
                shadowOf(p).getNextStartedActivityForResult().intent).setup().get();
        OtherPaymentsActivityTest.withText(s.getWindow().getDecorView(), "Codice a barre").performClick();
        ShadowActivity.IntentForResult i = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(ReadIesAppActivity.class.getName(), i.intent.getComponent().getClassName());

        ReadIesAppActivity r = Robolectric.buildActivity(ReadIesAppActivity.class, i.intent).setup().get();
        // Nothing is clicked on the reader: it fetches after setup and finishes by itself, so the
        // test only polls until it does.
        PagamentiActivityTest.waitFor(r::isFinishing);
        assertTrue(r.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());

        // The reader answers SearchCliente, not the payment screen; on that result SearchCliente
        // sets the customer and finishes.
        shadowOf(s).receiveResult(i.intent, Activity.RESULT_OK, shadowOf(r).getResultIntent());
        assertTrue(s.isFinishing());
        assertEquals("Bianchi Spa", StaticState.ScontrinoCorrente.getCliente().RagioneSociale);
        assertEquals("ABC1234", StaticState.ScontrinoCorrente.getCliente().TrasmissioneCodiceDesrinatario);
        DbManager db = new DbManager();
        // A positive id for the VAT number shows the customer was also saved, not only set on the
        // receipt.
        assertTrue(db.getIdCliente(false, "12345678903", "") > 0);
        db.close();

        // nothing more read by the app: the screen shows the server's error
        ReadIesAppActivity again = Robolectric.buildActivity(ReadIesAppActivity.class, i.intent).setup().get();
        // The single queued payload was used by the first read, so this reader gets an error and
        // stays open; the wait is for the error container to show, not for finishing.
        PagamentiActivityTest.waitFor(() -> again.findViewById(R.id.error_code_iesapp_container).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.error_code_iesapp_container).getVisibility());
    }
}
