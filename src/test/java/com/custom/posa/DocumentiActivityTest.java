/*
 * Exercises the document archive end to end. Helpers write paid documents straight into the
 * history with DbManager.StoricizzaConto. The tests then open DocumentiActivity, wait for its list
 * and open DocumentoScontrino for the one row, to reopen, delete, reprint or export it. Each test
 * starts from an emptied history with a FiscalPrinterStandIn configured as the ECR. storico counts
 * the archive, toastText reads the latest toast's label, and Wait.until polls a condition while
 * running the main looper.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.printers.Ecr;
import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.utils.Costanti;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.FiscalPrinterStandIn;

/** The document archive: list of the day's documents, a document's screen, reopen, delete, reprint, export. */
@RunWith(RobolectricTestRunner.class)
public class DocumentiActivityTest {

    /**
     * Screens opened by the tests start their next activity through the application, so started
     * intents are read from this object's shadow.
     */
    Application app;
    FiscalPrinterStandIn ecr;

    @Before
    public void setUp() throws Exception {
        app = Wizard_Start_ActivityTest.till();
        // the program's database outlives a test method here: start each with an empty history
        DbManager db = new DbManager();
        db.azzeraStorico();
        db.close();
        ecr = new FiscalPrinterStandIn();
        StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;
        StaticState.Impostazioni.UsaEcr = true;
        StaticState.Impostazioni.Indirizzo_Ecr = "localhost";
        StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
    }

    @After
    public void tearDown() throws Exception {
        ecr.close();
    }

    /** A paid receipt as the till historises it: one article, paid in cash. */
    static void paidReceipt(String descr, double price) {
        // Delegates to paid with the plain receipt document type.
        paid(descr, price, Scontrino.TipoDocumento.scontrino);
    }

    /**
     * Builds a one-article receipt of the given type and historises it. The article is saved
     * first, with department 1 and VAT 22, so it has an ID when added with quantity 1. The amount
     * due comes from the receipt's discounted total, and the cash given is the price argument.
     */
    static void paid(String descr, double price, Scontrino.TipoDocumento tipo) {
        DbManager db = new DbManager();
        Articoli a = new Articoli();
        a.Descrizione = descr;
        a.Prezzo1 = price;
        a.Reparto = 1;
        a.IVA = 22;
        db.archiviUpdateInsertArticoli(a);
        Scontrino sc = new Scontrino();
        sc.AddArticolo(a, 1);
        sc.setDocumento(tipo);
        sc.pagamento = new Pagamento(sc.getTotalePrezzoScontato());
        sc.pagamento.setContanti(price);
        // StoricizzaConto needs a Context, so the Robolectric application is passed.
        db.StoricizzaConto(sc, RuntimeEnvironment.getApplication());
        db.close();
    }

    static int storico() {
        DbManager db = new DbManager();
        // Opens and closes its own DbManager, so each call reads the history as the screens last
        // left it.
        int n = db.cercaUltimiDocStorico().size();
        db.close();
        return n;
    }

    /** Utility → Documents lists today's receipt; its screen reopens it in the till and takes it off the archive. */
    @Test
    public void archiveListsTheReceiptAndReopensItInTheTill() throws Exception {
        paidReceipt("Pizza", 8.5);
        // Precondition: exactly one document is in the emptied history.
        assertEquals(1, storico());

        UtilityHomeActivity u = Wizard_Start_ActivityTest.open(UtilityHomeActivity.class, null);
        Wizard_Start_ActivityTest.buttonAfter(u, R.id.kp_uility_gdo).performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(DocumentiActivity.class.getName(), i.getComponent().getClassName());
        DocumentiActivity d = Wizard_Start_ActivityTest.open(DocumentiActivity.class, i);
        ListView list = d.findViewById(R.id.gest_doc_list);
        // The list is filled in the background, so the count is polled before it is asserted.
        Wait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());

        // performItemClick needs a row view, which the adapter builds here from a null
        // convertView.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent di = shadowOf(app).getNextStartedActivity();
        assertEquals(DocumentoScontrino.class.getName(), di.getComponent().getClassName());
        DocumentoScontrino doc = Wizard_Start_ActivityTest.open(DocumentoScontrino.class, di);
        StartTest.show(doc);
        doc.goRipristina(null);
        // The positive button confirms the reopen dialog raised by goRipristina.
        Wizard_Start_ActivityTest.alertButton(AlertDialog.BUTTON_POSITIVE);

        assertEquals(CassaActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Pizza", StaticState.ScontrinoCorrente.Righe.get(0).Descrizione);
        // Reopening takes the document out of the archive, so the count drops from 1 to 0.
        assertEquals(0, storico());
    }

    /** Delete asks first; yes removes the document from the archive. */
    @Test
    public void deleteRemovesTheDocument() throws Exception {
        paidReceipt("Birra", 4);
        DocumentiActivity d = Wizard_Start_ActivityTest.open(DocumentiActivity.class, null);
        ListView list = d.findViewById(R.id.gest_doc_list);
        Wait.until(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        DocumentoScontrino doc = Wizard_Start_ActivityTest.open(DocumentoScontrino.class, shadowOf(app).getNextStartedActivity());
        doc.goElimina(null);
        // Answers yes on the delete confirmation.
        Wizard_Start_ActivityTest.customButton(true);
        assertTrue(doc.isFinishing());
        assertEquals(0, storico());
    }

    /**
     * Reprint: without a licence the printer layer refuses it; behind that gate the printer
     * driver reprints the document by its number and reports success.
     */
    @Test
    public void reprintIsRefusedWithoutLicenceAndRunsBehindTheGate() throws Exception {
        paidReceipt("Pizza", 8.5);
        DocumentiActivity d = Wizard_Start_ActivityTest.open(DocumentiActivity.class, null);
        ListView list = d.findViewById(R.id.gest_doc_list);
        Wait.until(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        DocumentoScontrino doc = Wizard_Start_ActivityTest.open(DocumentoScontrino.class, shadowOf(app).getNextStartedActivity());
        doc.goRistampa(null);
        Wait.until(() -> toastText() != null);
        assertEquals(doc.getString(R.string.LICENSE_POSA_NOT_PRESENT), toastText());
        assertTrue(ecr.documents().isEmpty());

        // Clears the refusal toast, so the next wait does not stop on it.
        ShadowToast.reset();
        DatiStampante dati = new DatiStampante();
        dati.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        dati.porta = StaticState.Impostazioni.Porta_Ecr;
        dati.scontrino = doc.scontrino;
        // Calls the Ecr driver directly with the screen's printListener, so the driver's result is
        // reported as a toast by the document screen. The DatiStampante carries the same address
        // and port as the settings and the document's receipt.
        new Ecr(doc, doc.printListener).eseguiComando(PrinterDriver.ComandiStampante.RISTAMPA_SCONTRINO, dati);
        Wait.until(() -> toastText() != null);
        assertEquals(doc.getString(R.string.Stampa_eseguita), toastText());
    }

    /** Export with "all customers" writes the day's invoices to a CSV file on the card and says so. */
    @Test
    public void exportWritesTheInvoiceCsv() throws Exception {
        paid("Cena", 50, Scontrino.TipoDocumento.fattura);
        DocumentiActivity d = Wizard_Start_ActivityTest.open(DocumentiActivity.class, null);
        // Any file left by an earlier run is deleted, so the text read below comes from this
        // export.
        File csv = new File(Costanti.external_path + "/exportPosA.csv");
        csv.delete();
        d.findViewById(R.id.textExportDoc).performClick();
        // Waits for the specific success text, not just any toast.
        Wait.until(() -> d.getString(R.string.export_fatt_succ).equals(toastText()));
        assertEquals(d.getString(R.string.export_fatt_succ), toastText());
        String text = new String(Files.readAllBytes(csv.toPath()));
        assertTrue(text.startsWith("Numero documento|Importo|"));
        // The 50 invoice appears with two decimals, and the document type is written as "fattura",
        // both between pipe separators.
        assertTrue(text.contains("|50.00|") && text.contains("|fattura|"));
    }

    static String toastText() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // The toast uses a custom view whose label is popup_prenota_label. The method returns null
        // when no toast has been shown.
        return t == null ? null : ((android.widget.TextView) t.getView().findViewById(R.id.popup_prenota_label)).getText().toString();
    }

    /** Waits for the screen's background tasks, running the main looper meanwhile. */
    static class Wait {
        /**
         * Returns as soon as the condition holds, or after ten seconds without failing, so callers
         * assert afterwards. A condition that is already true returns at once without running the
         * looper.
         */
        static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
                // Runs the tasks that background work has posted to the main thread, so their
                // results reach the views between checks.
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
        }
    }
}
