/*
 * Tests the Utilità summary-invoice screen against a local fiscal-printer server. setUp empties
 * the history and records one 20.00 receipt on account for Bianchi srl. paymentChoice then opens
 * the screen, selects that customer and receipt, presses Print and declines the preview, leaving
 * the payment dialog open. Each test picks a payment and sees the licence refusal. Where printing
 * is checked, the test calls the Ecr driver directly with the screen's Scontrino and result
 * listener, so the screen's own post-print steps run.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.StoricoConti;
import com.custom.posa.printers.Ecr;
import com.custom.posa.printers.PrinterDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.List;

import standin.FiscalPrinterStandIn;

/**
 * Summary invoice (Utilità): the customers with receipts left unpaid on account are listed; their
 * receipts go on one invoice, printed on the fiscal printer, and then leave the suspended list.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityFattRiepActivityTest {

    /**
     * The application from Wizard_Start_ActivityTest.till; its shadow gives back the intent that
     * the Utilità home starts.
     */
    Application app;
    FiscalPrinterStandIn ecr;

    @Before
    public void setUp() throws Exception {
        app = Wizard_Start_ActivityTest.till();
        DbManager db = new DbManager(); // the database outlives a test method here
        // Clearing the history keeps receipts and invoices from earlier test methods out of the
        // suspended list and the archive counts.
        db.azzeraStorico();
        db.close();
        ecr = new FiscalPrinterStandIn();
        StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;
        StaticState.Impostazioni.UsaEcr = true;
        StaticState.Impostazioni.StampaFatturaRiepilogativa = true;
        StaticState.Impostazioni.Indirizzo_Ecr = "localhost";
        StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
        // Every test starts with one 20.00 receipt on account, which is the amount the invoice
        // must carry.
        onAccount("Cena", 20);
    }

    @After
    public void tearDown() throws Exception {
        ecr.close();
    }

    /**
     * The customer shared by the onAccount calls within one test; a new test instance starts with
     * it null.
     */
    Cliente c;

    /** A receipt for the customer left unpaid ("on account"), historised as the payment does it. */
    void onAccount(String descr, double price) {
        DbManager db = new DbManager();
        // Only the first call inserts the customer. Later calls reuse it, so a second receipt goes
        // to the same customer instead of creating a new one.
        if (c == null) {
            c = new Cliente();
            c.RagioneSociale = "Bianchi srl";
            db.archiviUpdateInsertClienti(c);
        }
        Articoli a = new Articoli();
        a.Descrizione = descr;
        a.Prezzo1 = price;
        a.Reparto = 1;
        a.IVA = 22;
        db.archiviUpdateInsertArticoli(a);
        Scontrino sc = new Scontrino();
        sc.AddArticolo(a, 1);
        sc.setCliente(c);
        sc.setDocumento(Scontrino.TipoDocumento.scontrino);
        sc.pagamento = new Pagamento(sc.getTotalePrezzoScontato());
        // Setting NoincassoBeni to the full price leaves nothing collected, which keeps the
        // receipt on account.
        sc.pagamento.setNoincassoBeni(price);
        db.StoricizzaConto(sc, RuntimeEnvironment.getApplication());
        db.close();
    }

    static int suspendedCustomers() {
        DbManager db = new DbManager();
        // Counts the customers that getListaSospesi returns for today: 1 while the receipt is
        // suspended, 0 once it is invoiced and paid.
        int n = db.getListaSospesi(RuntimeEnvironment.getApplication().getResources(), Calendar.getInstance()).size();
        db.close();
        return n;
    }

    static int summaryInvoicesArchived() {
        DbManager db = new DbManager();
        // Counts archived documents of type fattura_riepilogativa; the type is passed with its
        // quotes already included.
        List<StoricoConti> archived = db.cercaDocumeti(null, null, null, "'fattura_riepilogativa'", null, 0, true);
        db.close();
        return archived.size();
    }

    /** Utilità lists the customer and the receipt; selecting them and Print opens the payment choice. */
    private UtilityFattRiepActivity paymentChoice() throws Exception {
        UtilityHomeActivity home = Wizard_Start_ActivityTest.open(UtilityHomeActivity.class, null);
        Wizard_Start_ActivityTest.buttonAfter(home, R.id.kp_uility_fri).performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(UtilityFattRiepActivity.class.getName(), i.getComponent().getClassName());
        UtilityFattRiepActivity u = Wizard_Start_ActivityTest.open(UtilityFattRiepActivity.class, i);
        ListView customers = u.findViewById(R.id.listview_clienti);
        // setUp recorded a single customer, so exactly one row must be listed.
        assertEquals(1, customers.getAdapter().getCount());
        assertEquals("Bianchi srl", ((Cliente) customers.getAdapter().getItem(0)).RagioneSociale);
        customers.performItemClick(customers.getAdapter().getView(0, null, customers), 0, 0);
        // The customer's receipts appear only after the selection has been processed, so the test
        // waits for the single receipt row.
        DocumentiActivityTest.Wait.until(() -> u.documentList.getAdapter().getCount() == 1);
        assertEquals(1, u.documentList.getAdapter().getCount());

        // Print raises a two-button preview question. The wait that follows checks for that
        // dialog's second button, so that no earlier dialog is mistaken for it.
        u.findViewById(R.id.stampaFattura).performClick();
        // the customer's receipts were loaded with the list: wait for the preview question itself
        DocumentiActivityTest.Wait.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.a5_popup_2bt_bt2) != null);
        // Declining the preview leaves the payment choice as the latest alert dialog, which the
        // callers read next.
        Wizard_Start_ActivityTest.customButton(false); // no preview
        return u;
    }

    @Test
    public void cashPaidSummaryInvoiceIsPrintedAndTheReceiptsLeaveTheSuspendedList() throws Exception {
        UtilityFattRiepActivity u = paymentChoice();
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing cash moves on to printing, which the licence check then stops.
        pay.findViewById(R.id.bt_contanti).performClick();
        // without a licence the printer layer refuses the invoice
        DocumentiActivityTest.Wait.until(() -> DocumentiActivityTest.toastText() != null);
        assertEquals(u.getString(R.string.LICENSE_POSA_NOT_PRESENT), DocumentiActivityTest.toastText());
        assertTrue(ecr.documents().isEmpty());
        // The refused print leaves the receipt suspended.
        assertEquals(1, suspendedCustomers());

        // behind the gate: the driver prints the invoice the screen built; the screen books it
        assertEquals(20.0, u.scontrinoSospeso.pagamento.getContanti(), 0.001);
        // By now the screen's invoice already books the whole 20.00 as cash. The refusal toast is
        // cleared before the print is driven.
        ShadowToast.reset();
        DatiStampante dati = new DatiStampante();
        dati.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        dati.porta = StaticState.Impostazioni.Porta_Ecr;
        dati.scontrino = u.scontrinoSospeso;
        // The driver reports to the screen's printResultListener. The screen's post-print steps
        // therefore run: the receipts leave the suspended list and the invoice is archived.
        new Ecr(u, u.printResultListener).eseguiComando(PrinterDriver.ComandiStampante.FATTURA_RIEPILOGATIVA, dati);
        // Waits on the archive count rather than on the list, because booking comes after the
        // receipts leave the list and waiting on the list could check too early.
        DocumentiActivityTest.Wait.until(() -> summaryInvoicesArchived() == 1); // booked after the receipts leave the list

        FiscalPrinterStandIn.Document inv = ecr.documents().get(0);
        assertEquals('I', inv.kind);
        // 2000 is the 20.00 receipt, counted in hundredths.
        assertEquals(2000, inv.total);
        assertEquals(0, suspendedCustomers());
        assertEquals(1, summaryInvoicesArchived());
    }

    /**
     * A summary invoice paid by bank transfer stays suspended: picking the customer again lists it beside
     * their new receipt, and "Cambia stato documento" marks it paid.
     */
    @Test
    public void unpaidSummaryInvoiceIsListedAndCambiaStatoMarksItPaid() throws Exception {
        UtilityFattRiepActivity u = paymentChoice();
        // Picks bank transfer, which leaves the printed invoice itself suspended.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_bonifico).performClick();
        // The toast only shows that the licence check has run; its text is not checked again here.
        DocumentiActivityTest.Wait.until(() -> DocumentiActivityTest.toastText() != null); // the licence gate
        DatiStampante dati = new DatiStampante();
        dati.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        dati.porta = StaticState.Impostazioni.Porta_Ecr;
        dati.scontrino = u.scontrinoSospeso;
        new Ecr(u, u.printResultListener).eseguiComando(PrinterDriver.ComandiStampante.FATTURA_RIEPILOGATIVA, dati);
        ListView first = u.findViewById(R.id.listview_clienti);
        // An empty customer list shows that the screen has booked the invoice and reloaded; the
        // new receipt must be added only after that.
        DocumentiActivityTest.Wait.until(() -> first.getAdapter().getCount() == 0); // booked, the screen reloaded
        // A second on-account receipt of 15.00 for the same customer, because c is already set.
        onAccount("Pranzo", 15); // later, another receipt on account; back to the screen

        // A fresh screen instance loads the current suspended data: the unpaid invoice and the new
        // receipt.
        UtilityFattRiepActivity v = Wizard_Start_ActivityTest.open(UtilityFattRiepActivity.class, null);
        ListView customers = v.findViewById(R.id.listview_clienti);
        customers.performItemClick(customers.getAdapter().getView(0, null, customers), 0, 0);
        DocumentiActivityTest.Wait.until(() -> v.documentList.getAdapter().getCount() == 2);
        ListView docs = v.documentList;
        assertEquals(2, docs.getAdapter().getCount());
        // The test does not rely on the order of the two rows, so the invoice's index comes from
        // its Descrizione: 0 if the first row is the invoice, otherwise 1. The receipt sits at 1 -
        // inv.
        int inv = "fattura_riepilogativa".equals(((RigaScontrino) docs.getAdapter().getItem(0)).Descrizione) ? 0 : 1;
        assertEquals("scontrino", ((RigaScontrino) docs.getAdapter().getItem(1 - inv)).Descrizione);
        docs.performItemClick(docs.getAdapter().getView(1 - inv, null, docs), 1 - inv, 1 - inv);
        // Selecting the receipt row offers Print and hides Cambia stato; the invoice row, selected
        // next, does the opposite.
        assertEquals(View.VISIBLE, v.findViewById(R.id.stampaFattura).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.cambiaStatoDoc).getVisibility());
        docs.performItemClick(docs.getAdapter().getView(inv, null, docs), inv, inv);
        assertEquals(View.GONE, v.findViewById(R.id.stampaFattura).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.cambiaStatoDoc).getVisibility());

        v.findViewById(R.id.cambiaStatoDoc).performClick();
        // The first positive button confirms the state change and the second dismisses the success
        // message.
        Wizard_Start_ActivityTest.alertButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(v.getString(R.string.CAMBIO_STATO_SUCCESS), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Wizard_Start_ActivityTest.alertButton(AlertDialog.BUTTON_POSITIVE);
        // After the change the invoice leaves the list and only the new receipt remains.
        DocumentiActivityTest.Wait.until(() -> v.documentList.getAdapter().getCount() == 1);
        assertEquals(1, v.documentList.getAdapter().getCount());
        assertEquals("scontrino", ((RigaScontrino) v.documentList.getAdapter().getItem(0)).Descrizione);
    }

    /** Card payment: the amount goes to the POS first only with licence feature 109; without it straight to the printer. */
    @Test
    public void withoutFeature109TheCardPaymentSkipsThePosExchange() throws Exception {
        // A server socket on a free port serves as the POS address; try-with-resources closes it
        // when the test ends.
        try (ServerSocket pos = new ServerSocket(0)) {
            // Amount exchange is switched on and pointed at that socket, so if the POS is skipped,
            // the settings are not the cause.
            StaticState.Impostazioni.Enable_Scambio_Importo = true;
            StaticState.Impostazioni.IP_Scambio_Importo = "127.0.0.1";
            StaticState.Impostazioni.Port_Scambio_Importo = String.valueOf(pos.getLocalPort());
            UtilityFattRiepActivity u = paymentChoice();
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_elettronico).performClick();
            DocumentiActivityTest.Wait.until(() -> DocumentiActivityTest.toastText() != null);
            assertEquals(u.getString(R.string.LICENSE_POSA_NOT_PRESENT), DocumentiActivityTest.toastText());
            // The whole 20.00 is booked as a card payment on the invoice.
            assertEquals(20.0, u.scontrinoSospeso.pagamento.getCredit_car(), 0.001);
            // Waits 300 ms for a connection. A timeout is the expected outcome; an accepted
            // connection means the POS was contacted and fails the test.
            pos.setSoTimeout(300);
            try {
                pos.accept().close();
                throw new AssertionError("the POS was called");
            } catch (SocketTimeoutException expected) {
            }
        }
    }
}
