/*
 * Records a lunch paid with two vouchers of one issuing company, then walks from the Utilità home
 * to the meal-voucher invoice screen, selects the company and tries to print. Without a licence
 * the print is refused with a toast and nothing reaches the printer. The test then calls the Ecr
 * driver directly with the screen's own Scontrino and listener. It checks that the local printer
 * received a 10.00 invoice, that the company is no longer waiting to be invoiced, and that one
 * fattura_buoni_pasto document was archived.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.BuoniPasto;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.printers.Ecr;
import com.custom.posa.printers.PrinterDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.FiscalPrinterStandIn;

/**
 * Meal-voucher invoice (Utilità): the issuing companies whose vouchers were taken and not yet
 * invoiced are listed; the invoice goes to the fiscal printer and, printed, is archived and the
 * vouchers marked invoiced.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityFattBpActivityTest {

    /**
     * The application returned by Wizard_Start_ActivityTest.till; its shadow gives back the
     * intents that the home screen starts.
     */
    Application app;
    /**
     * A local printer server opened in setUp and closed in tearDown; its documents() list records
     * what the driver printed.
     */
    FiscalPrinterStandIn ecr;

    @Before
    public void setUp() throws Exception {
        app = Wizard_Start_ActivityTest.till();
        ecr = new FiscalPrinterStandIn();
        StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;
        StaticState.Impostazioni.UsaEcr = true;
        StaticState.Impostazioni.StampaFatturaBuoniPasto = true;
        StaticState.Impostazioni.Indirizzo_Ecr = "localhost";
        StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
    }

    @After
    public void tearDown() throws Exception {
        ecr.close();
    }

    /** A lunch paid with two 5.00 vouchers of the company, historised as the payment does it. */
    static Cliente lunchPaidWithVouchers() {
        DbManager db = new DbManager();
        Cliente company = new Cliente();
        company.RagioneSociale = "Pasti Spa";
        // The voucher's Azienda is read from the company after this insert, so the insert is
        // relied on to fill ID_Clienti.
        db.archiviUpdateInsertAziendeBP(company);
        BuoniPasto voucher = new BuoniPasto();
        voucher.Descrizione = "Buono 5";
        voucher.Azienda = company.ID_Clienti;
        voucher.Prezzo1 = 5.0;
        db.archiviUpdateInsertBuoniPasto(voucher);
        Articoli a = new Articoli();
        a.Descrizione = "Menu pranzo";
        a.Prezzo1 = 10;
        a.Reparto = 1;
        a.IVA = 10;
        db.archiviUpdateInsertArticoli(a);
        Scontrino sc = new Scontrino();
        sc.AddArticolo(a, 1);
        sc.setDocumento(Scontrino.TipoDocumento.scontrino);
        sc.pagamento = new Pagamento(sc.getTotalePrezzoScontato());
        List<BuoniPasto> vouchers = new ArrayList<>();
        vouchers.add(voucher);
        // The same voucher is added twice, giving two 5.00 vouchers that cover the 10.00 menu
        // exactly.
        vouchers.add(voucher);
        sc.pagamento.setBuoni(vouchers);
        // Archiving the paid receipt is what makes the company appear among those with vouchers to
        // invoice.
        db.StoricizzaConto(sc, RuntimeEnvironment.getApplication());
        db.close();
        return company;
    }

    static int companiesToInvoice() {
        DbManager db = new DbManager();
        // Counts the companies that getListaSospesiBP returns for today; the test expects 1 before
        // the invoice is printed and 0 after.
        int n = db.getListaSospesiBP(Calendar.getInstance()).size();
        db.close();
        return n;
    }

    @Test
    public void theCompanysVouchersAreInvoicedAndArchived() throws Exception {
        lunchPaidWithVouchers();
        UtilityHomeActivity home = Wizard_Start_ActivityTest.open(UtilityHomeActivity.class, null);
        Wizard_Start_ActivityTest.buttonAfter(home, R.id.kp_uility_fbp).performClick();
        // The home button starts the invoice screen through the application, so the intent is read
        // from the application's shadow.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(UtilityFattBpActivity.class.getName(), i.getComponent().getClassName());
        UtilityFattBpActivity u = Wizard_Start_ActivityTest.open(UtilityFattBpActivity.class, i);

        ListView companies = u.findViewById(R.id.listview_clienti);
        assertEquals(1, companies.getAdapter().getCount());
        assertEquals("Pasti Spa", ((Cliente) companies.getAdapter().getItem(0)).RagioneSociale);
        companies.performItemClick(companies.getAdapter().getView(0, null, companies), 0, 0);
        // Selecting the company loads its voucher lines: two, one for each voucher paid.
        assertEquals(2, u.documentListView.getAdapter().getCount());

        // no summary first; then "print and collect": without a licence the printer layer refuses
        u.findViewById(R.id.stampaFattura).performClick();
        // The first custom dialog is answered no, declining the summary; the second is answered
        // yes.
        Wizard_Start_ActivityTest.customButton(false);
        Wizard_Start_ActivityTest.customButton(true);
        DocumentiActivityTest.Wait.until(() -> DocumentiActivityTest.toastText() != null);
        assertEquals(u.getString(R.string.LICENSE_POSA_NOT_PRESENT), DocumentiActivityTest.toastText());
        // The refusal leaves both the printer and the database untouched: no document is printed
        // and the company is still waiting to be invoiced.
        assertTrue(ecr.documents().isEmpty());
        assertEquals(1, companiesToInvoice());

        // behind the gate: the driver prints the invoice the screen built; the screen archives it
        assertEquals(Scontrino.TipoDocumento.fattura_buoni_pasto, u.scontrino.getDocumento());
        // The screen has already built its Scontrino as a fattura_buoni_pasto before the licence
        // check, so that Scontrino can be handed straight to the driver.
        DatiStampante dati = new DatiStampante();
        dati.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        dati.porta = StaticState.Impostazioni.Porta_Ecr;
        dati.scontrino = u.scontrino;
        // The driver reports to the screen's printListener, so the screen's own post-print
        // handling runs, as it would after a licensed print.
        new Ecr(u, u.printListener).eseguiComando(PrinterDriver.ComandiStampante.FATTURA_BP, dati);
        // Runs the work posted to the main looper before the results are checked.
        ShadowLooper.idleMainLooper();

        FiscalPrinterStandIn.Document inv = ecr.documents().get(0);
        assertEquals('I', inv.kind);
        // 1000 is the 10.00 of the two vouchers, counted in hundredths.
        assertEquals(1000, inv.total);
        assertEquals(0, companiesToInvoice());
        DbManager db = new DbManager();
        // Searches the archive for documents of type fattura_buoni_pasto; the type is passed with
        // its quotes already included.
        List<com.custom.posa.dao.StoricoConti> archived = db.cercaDocumeti(null, null, null, "'fattura_buoni_pasto'", null, 0, true);
        db.close();
        assertEquals(1, archived.size());
        assertEquals(Scontrino.TipoDocumento.fattura_buoni_pasto, archived.get(0).Documento);
        // The screen reloads after archiving, so no voucher lines remain listed.
        assertEquals(0, u.documentListView.getAdapter().getCount());
    }
}
