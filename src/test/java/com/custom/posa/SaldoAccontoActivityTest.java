/*
 * Puts a paid document into the history by hand and then settles it through SaldoAccontoActivity.
 * CassaActivityTest helpers create an article and a till; a receipt is paid in cash and stored
 * with StoricizzaConto as document 7 of closure 3, then a new receipt with the same article is
 * opened. The balance screen is searched with those two numbers, its single row is picked and
 * confirmed, and its result is handed back to the till with receiveResult. A second test checks
 * that a document number past the int range gives the not-found toast and leaves the screen open.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.dao.Scontrino;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Balance of a deposit: the earlier paid document is found by its number and closure, its amount
 * comes back to the till and is taken off the new receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class SaldoAccontoActivityTest {

    @Test
    public void theDepositOfAPaidDocumentIsTakenOffTheNewReceipt() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        CassaActivityTest.article("Torta nuziale", 40.0, CassaActivityTest.firstPage());
        CassaActivity c = CassaActivityTest.till(app).get();
        // the deposit: a receipt paid and historised as the payment screen does, document 7 of closure 3
        CassaActivityTest.key(c, "Torta nuziale").performClick();
        // The receipt built by one key press is taken as the deposit document itself.
        Scontrino deposit = StaticState.ScontrinoCorrente;
        // Paying the full amount in cash, then setting type scontrino with numbers 7 and 3, gives
        // the history the document the search below types in.
        Pagamento cash = new Pagamento(deposit.getImporto());
        cash.setContanti(deposit.getImporto());
        deposit.pagamento = cash;
        deposit.setDocumento(Scontrino.TipoDocumento.scontrino);
        deposit.setProgressivoScontrino(7);
        deposit.setProgressivoChiusura(3);
        DbManager db = new DbManager();
        db.StoricizzaConto(deposit, app);
        db.close();
        // Clearing the current receipt and redrawing starts an empty one, so the next press builds
        // the receipt to settle, again at 40.0.
        StaticState.ScontrinoCorrente = null;
        c.visualizzaScontrinoCorrente(true);
        CassaActivityTest.key(c, "Torta nuziale").performClick();

        CassaActivityTest.tool(c, R.string.saldo_acconto).performClick();
        ShadowActivity.IntentForResult i = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(SaldoAccontoActivity.class.getName(), i.intent.getComponent().getClassName());
        SaldoAccontoActivity s = Robolectric.buildActivity(SaldoAccontoActivity.class, i.intent).setup().get();
        // Runs what the screen posted during setup before the fields are filled.
        ShadowLooper.idleMainLooper();
        ((EditText) s.findViewById(R.id.txt_num_ticket)).setText("7");
        ((EditText) s.findViewById(R.id.txt_num_closure)).setText("3");
        OtherPaymentsActivityTest.withText(s, R.string.Cerca).performClick();
        ListView righe = s.findViewById(R.id.scontrino_righe_doc);
        // One row: the single line of document 7 of closure 3.
        assertEquals(1, righe.getAdapter().getCount());
        righe.performItemClick(righe.getAdapter().getView(0, null, righe), 0, 0);
        // Picking the row copies its 40.0 into the price field.
        assertEquals(40.0, Double.parseDouble(((EditText) s.findViewById(R.id.txt_price)).getText().toString()), 0.001);
        OtherPaymentsActivityTest.withText(s.getWindow().getDecorView(), s.getString(R.string.ticket_manuale)).performClick();
        assertTrue(s.isFinishing());

        // The till only applies the balance when this result is delivered by hand.
        shadowOf(c).receiveResult(i.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        // Two lines: the article at 40.0 and the deposit taken off it, so the total is 40.0 - 40.0
        // = 0.0.
        assertEquals(2, StaticState.ScontrinoCorrente.Righe.size());
        assertEquals(0.0, StaticState.ScontrinoCorrente.getImporto(), 0.001);
    }

    /** A document number past the int range is searched like any other and is not found. */
    @Test
    public void aDocumentNumberTooLongIsNotFound() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        // Opened with a bare intent, not from the till, since only the search is checked.
        SaldoAccontoActivity s = Robolectric.buildActivity(SaldoAccontoActivity.class, new Intent(app, SaldoAccontoActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) s.findViewById(R.id.txt_num_ticket)).setText("12345678901");
        ((EditText) s.findViewById(R.id.txt_num_closure)).setText("3");
        // 12345678901 is above Integer.MAX_VALUE (2147483647); the search must still answer with
        // the not-found toast.
        OtherPaymentsActivityTest.withText(s, R.string.Cerca).performClick();
        assertEquals(s.getString(R.string.document_not_found), PagamentiActivityTest.toast());
        assertFalse(s.isFinishing());
    }
}
