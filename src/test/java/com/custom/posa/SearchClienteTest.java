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
        Intent i = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(SearchCliente.class.getName(), i.getComponent().getClassName());
        SearchCliente s = Robolectric.buildActivity(SearchCliente.class, i).setup().get();

        OtherPaymentsActivityTest.withText(s.getWindow().getDecorView(), "Nuovo cliente").performClick();
        ShadowLooper.idleMainLooper(); // the VAT spinner reports its first selection on layout
        ((EditText) s.findViewById(R.id.et_ragione_sociale)).setText("Rossi Srl");
        ((EditText) s.findViewById(R.id.et_partita_iva)).setText("12345678904"); // wrong check digit
        s.findViewById(R.id.bt_save_new_customer).performClick();
        assertEquals(s.getString(R.string.Codice_errato_1), PagamentiActivityTest.toast());
        assertFalse(s.isFinishing());

        ((EditText) s.findViewById(R.id.et_partita_iva)).setText("12345678903");
        s.findViewById(R.id.bt_save_new_customer).performClick();
        assertTrue(s.isFinishing());
        DbManager db = new DbManager();
        int id = db.getIdCliente(false, "12345678903", "");
        db.close();
        assertTrue(id > 0);
        assertEquals(id, StaticState.ScontrinoCorrente.getCliente().ID_Clienti);
        assertEquals("Rossi Srl", StaticState.ScontrinoCorrente.getCliente().RagioneSociale);
    }
}
