/*
 * Drives the customer screen as the payment screen opens it: a payment is started, the customer
 * field is tapped, and the intent that the payment activity launched for a result is used to build
 * a fresh SearchCliente. One test types a new customer by hand and checks that a bad VAT number is
 * refused, while a valid one is written to the database and set on StaticState.ScontrinoCorrente.
 * The other points the remote-data settings at a register object, asks it for two VAT numbers, and
 * checks the failure toast and the filled form.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.custom.posa.Database.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.CompanyDataStandIn;

/**
 * A new customer entered from the payment screen: the VAT number is checked, the customer is
 * saved in the archive and set on the receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchClienteTest {

    @Test
    public void newCustomerIsCheckedSavedAndSetOnTheReceipt() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        PagamentiActivity p = PagamentiActivityTest.pay(app, "Catering", 120.0);
        p.findViewById(R.id.text_pagamenti_cliente).performClick();
        // Robolectric does not start the launched activity, so the recorded intent is taken and
        // used to build SearchCliente, giving it the same extras the payment screen sent.
        Intent i = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(SearchCliente.class.getName(), i.getComponent().getClassName());
        SearchCliente s = Robolectric.buildActivity(SearchCliente.class, i).setup().get();

        // The new-customer form is reached by its visible label text, through the helper in
        // OtherPaymentsActivityTest, rather than by a view id.
        OtherPaymentsActivityTest.withText(s.getWindow().getDecorView(), "Nuovo cliente").performClick();
        ShadowLooper.idleMainLooper(); // the VAT spinner reports its first selection on layout
        ((EditText) s.findViewById(R.id.et_ragione_sociale)).setText("Rossi Srl");
        ((EditText) s.findViewById(R.id.et_partita_iva)).setText("12345678904"); // wrong check digit
        s.findViewById(R.id.bt_save_new_customer).performClick();
        assertEquals(s.getString(R.string.Codice_errato_1), PagamentiActivityTest.toast());
        // A refused number keeps the screen open so the cashier can correct it.
        assertFalse(s.isFinishing());

        ((EditText) s.findViewById(R.id.et_partita_iva)).setText("12345678903");
        s.findViewById(R.id.bt_save_new_customer).performClick();
        assertTrue(s.isFinishing());
        DbManager db = new DbManager();
        // The customer is looked up by VAT number straight from the database, apart from the
        // screen, so the test proves that a row was written; an id above zero means it was found.
        int id = db.getIdCliente(false, "12345678903", "");
        db.close();
        assertTrue(id > 0);
        // The receipt holds the same row id, which shows that the saved record, not just the typed
        // values, was attached.
        assertEquals(id, StaticState.ScontrinoCorrente.getCliente().ID_Clienti);
        assertEquals("Rossi Srl", StaticState.ScontrinoCorrente.getCliente().RagioneSociale);
    }

    /**
     * Lookup by VAT number on the company register (stand-in): a known number fills the customer
     * form, an unknown one says the download failed.
     */
    @Test
    public void vatNumberLookupFillsTheFormOrSaysTheDownloadFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        // The register answers only to this user and password, which are copied into the settings
        // below; the only VAT number it knows is the one registered next.
        CompanyDataStandIn register = new CompanyDataStandIn("till", "secret");
        try {
            register.register("01234567897", new CompanyDataStandIn.Company("Rossi Ristorazione Srl",
                    "Via Emilia 12", "43121", "Parma", "PR"));
            StaticState.Impostazioni.RemoteDataAPIURLServer = register.url();
            StaticState.Impostazioni.RemoteDataAPIUser = "till";
            StaticState.Impostazioni.RemoteDataAPIPassword = "secret";
            PagamentiActivity p = PagamentiActivityTest.pay(app, "Catering", 120.0);
            p.findViewById(R.id.text_pagamenti_cliente).performClick();
            Intent i = shadowOf(p).getNextStartedActivityForResult().intent;
            SearchCliente s = Robolectric.buildActivity(SearchCliente.class, i).setup().get();

            OtherPaymentsActivityTest.withText(s.getWindow().getDecorView(), s.getString(R.string.Partita_IVA)).performClick();
            ShadowLooper.idleMainLooper(); // the input panel fades in
            EditText piva = s.findViewById(R.id.et_insert_piva);
            shadowOf(s).setCurrentFocus(piva); // the cashier types into it
            piva.setText("99999999999");
            s.findViewById(R.id.bt_piva_save).performClick();
            // The lookup finishes off the main thread, so the test polls until a toast appears
            // instead of asserting at once.
            PagamentiActivityTest.waitFor(() -> PagamentiActivityTest.toast() != null);
            assertEquals(s.getString(R.string.download_failed), PagamentiActivityTest.toast());
            piva.setText("01234567897");
            s.findViewById(R.id.bt_piva_save).performClick();
            // Success shows up as the create-customer panel becoming visible, because that is
            // where the fetched data lands.
            PagamentiActivityTest.waitFor(() -> s.findViewById(R.id.ll_create_client).getVisibility() == android.view.View.VISIBLE);
            // The register records every VAT number it was asked for, in order; the list proves
            // that both clicks reached it and nothing else was queried.
            assertEquals(java.util.Arrays.asList("99999999999", "01234567897"), register.asked());
            assertEquals("Rossi Ristorazione Srl", ((EditText) s.findViewById(R.id.et_ragione_sociale)).getText().toString());
            assertEquals("01234567897", ((EditText) s.findViewById(R.id.et_partita_iva)).getText().toString());
            assertEquals("Via Emilia 12", ((EditText) s.findViewById(R.id.et_indirizzo)).getText().toString());
            assertEquals("Parma", ((EditText) s.findViewById(R.id.et_comune)).getText().toString());
            assertEquals("PR", ((EditText) s.findViewById(R.id.et_provincia)).getText().toString());
            assertEquals("43121", ((EditText) s.findViewById(R.id.et_cap)).getText().toString());
        } finally {
            // Closing in finally frees the register even when an assertion fails.
            register.close();
        }
    }
}
