package com.custom.posa.printers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.custom.posa.CassaActivity;
import com.custom.posa.Database.DbManager;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Impostazioni;
import com.custom.posa.dao.Iva;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.printers.PrinterDriver.ComandiStampante;
import com.custom.posa.printers.StampanteListener.RispostaStampante;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.FiscalPrinterStandIn;
import standin.FiscalPrinterStandIn.Document;
import standin.NonFiscalPrinterStandIn;

/**
 * The printer layer: receipts and closures go from the program's fiscal driver (Ecr,
 * Wrapper, CusProtocolImpl over NetCon) to a fiscal RT printer stand-in on this machine, a
 * non-fiscal receipt from StampanteGenerica to an ESC/POS printer stand-in.
 * PrintManager's job thread checks the POSA licence first; without one it refuses, so the jobs
 * are driven where PrintManager hands them on: new Ecr(context, listener).eseguiComando(...).
 */
@RunWith(RobolectricTestRunner.class)
public class PrintManagerTest {

    private Application app;
    private FiscalPrinterStandIn ecr;
    private final List<RispostaStampante> replies = new ArrayList<>();
    private final List<String> toasts = new ArrayList<>();
    private final StampanteListener listener = new StampanteListener() {
        @Override
        public void riceviMessaggio(RispostaStampante risp) {
            replies.add(risp);
        }

        @Override
        public void stampaToast(String messaggio) {
            toasts.add(messaggio);
        }
    };

    @Before
    public void printer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        StaticState.Impostazioni = new Impostazioni(); // settings as the start loads them (statics outlive a test)
        ecr = new FiscalPrinterStandIn();
        // a till of its own (not a Fusion with the printer on its serial line) and a networked RT printer
        StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;
        StaticState.Impostazioni.UsaEcr = true;
        StaticState.Impostazioni.Indirizzo_Ecr = "localhost";
        StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
    }

    @After
    public void off() throws Exception {
        ecr.close();
    }

    /** A receipt with one line, sold on the till as a user does, paid cash as the payment screen sets it. */
    private DatiStampante receipt(String descr, double price) {
        return receipt(descr, price, 1);
    }

    private DatiStampante receipt(String descr, double price, int reparto) {
        return receipt(descr, price, reparto, 1);
    }

    private DatiStampante receipt(String descr, double price, int reparto, int lines) {
        DbManager db = new DbManager();
        Categorie cat = new Categorie();
        cat.Descrizione = "Bevande";
        db.archiviUpdateInsertCategoria(cat);
        Articoli a = new Articoli();
        a.Categoria = cat.ID_Categorie;
        a.Descrizione = descr;
        a.Prezzo1 = price;
        a.Reparto = reparto;
        a.IVA = 22;
        db.archiviUpdateInsertArticoli(a);
        db.insertArticoloInPagina(a, db.getPagine().getFirst().ID_Pagina);
        db.close();
        StaticState.ScontrinoCorrente = null;
        CassaActivity c = Robolectric.buildActivity(CassaActivity.class, new Intent(app, CassaActivity.class)).setup().get();
        GridView grid = c.findViewById(R.id.gridView1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            if (hasText(v, descr)) {
                for (int k = 0; k < lines; k++)
                    clickable(v).performClick();
                break;
            }
        }
        ShadowLooper.idleMainLooper();
        Pagamento cash = new Pagamento(StaticState.ScontrinoCorrente.getImporto());
        cash.setContanti(StaticState.ScontrinoCorrente.getImporto());
        StaticState.ScontrinoCorrente.pagamento = cash;
        // as PagamentiActivity builds the job for PrintManager.stampaScontrino
        DatiStampante params = new DatiStampante();
        params.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        params.porta = StaticState.Impostazioni.Porta_Ecr;
        params.scontrino = StaticState.ScontrinoCorrente;
        return params;
    }

    private static boolean hasText(View v, String t) {
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasText(((ViewGroup) v).getChildAt(i), t)) return true;
        return false;
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        return null;
    }

    private void run(ComandiStampante cmd, DatiStampante dati) {
        new Ecr(app, listener).eseguiComando(cmd, dati);
    }

    @Test
    public void receiptIsPrintedNumberedAndTheClosureZeroesTheDay() {
        StaticState.Impostazioni.StampaScontrino = true;
        DatiStampante params = receipt("Acqua", 1.5);

        run(ComandiStampante.SCONTRINO, params);

        assertEquals(Arrays.asList(RispostaStampante.SUCCESS), replies);
        Document doc = ecr.documents().get(0);
        assertEquals('F', doc.kind);
        assertEquals(1, doc.number);
        assertTrue(doc.lines('S').get(0).text.startsWith("Acqua"));
        assertEquals(150, doc.total);
        assertEquals(150, doc.lines('P').get(0).amount);
        assertEquals(150, ecr.dailyTotal());
        assertNull(ecr.openDocument());
        // the printer's numbers come back onto the receipt
        assertEquals(1, params.scontrino.getProgressivoScontrino());
        assertEquals(1, params.scontrino.getProgressivoChiusura());

        DatiStampante z = new DatiStampante();
        z.ip = params.ip;
        z.porta = params.porta;
        run(ComandiStampante.Z_REPORT, z);

        assertEquals(Arrays.asList(RispostaStampante.SUCCESS, RispostaStampante.SUCCESS), replies);
        assertEquals(1, ecr.zCount());
        Document closure = ecr.documents().get(1);
        assertEquals('Z', closure.kind);
        assertEquals(150, closure.total);
        assertEquals(0, ecr.dailyTotal());
        assertEquals(150, ecr.grandTotal());
    }

    @Test
    public void withoutALicenceTheJobIsRefusedAndPrinterFaultsReachTheListener() {
        StaticState.Impostazioni.StampaScontrino = true;
        DatiStampante params = receipt("Pane", 2.0);
        listener.LoopEnabled = false; // as the payment's print listener: report, don't wait

        // PrintManager's job thread checks the POSA licence; this machine has none
        PrintManager.getInstance(app).stampaScontrinoAndWait(0, params, listener);
        assertEquals(Arrays.asList(RispostaStampante.LICENSE_POSA_NOT_PRESENT), replies);
        assertTrue(ecr.documents().isEmpty());

        replies.clear();
        ecr.status = 'C';
        run(ComandiStampante.SCONTRINO, params);
        assertEquals(Arrays.asList(RispostaStampante.COVER_OPEN), replies);
        assertEquals(Arrays.asList("Errore, coperchio aperto"), toasts);
        assertNull(ecr.openDocument());

        // the paper runs out after the sale line: the receipt stays open on the printer
        replies.clear();
        toasts.clear();
        ecr.status = '0';
        ecr.paperLeft = 1;
        run(ComandiStampante.SCONTRINO, params);
        assertEquals(Arrays.asList("Errore, carta terminata"), toasts);
        assertFalse(replies.contains(RispostaStampante.SUCCESS));
        assertEquals(200, ecr.openDocument().total);

        // paper back in: the next job voids the receipt left open, then prints it whole
        replies.clear();
        ecr.status = '0';
        run(ComandiStampante.SCONTRINO, params);
        assertEquals(Arrays.asList(RispostaStampante.SUCCESS), replies);
        assertTrue(ecr.documents().get(0).voided);
        Document doc = ecr.documents().get(1);
        assertFalse(doc.voided);
        assertEquals(1, doc.number);
        assertEquals(200, doc.total);
        assertEquals(200, ecr.dailyTotal());
    }

    @Test
    public void nonFiscalReceiptGoesToTheNetworkPrinterUnlessItsCoverIsOpen() throws Exception {
        try (NonFiscalPrinterStandIn nf = new NonFiscalPrinterStandIn()) {
            StaticState.Impostazioni.StampaScontrino = true;
            StaticState.Impostazioni.StampaScontrinoNonFisc = true;
            StaticState.Impostazioni.Stampante_conti_1 = true; // printer slot 1 prints the bills
            StaticState.Impostazioni.Stampante_ip_1 = nf.getAddress();
            DatiStampante params = receipt("Succo", 1.5);
            // as PrintManager.trovaStampanteConti routes the document to that slot
            params.ip = StaticState.Impostazioni.Stampante_ip_1;
            params.porta = "9100";

            new StampanteGenerica(app.getResources(), listener).eseguiComando(ComandiStampante.SCONTRINO, params);

            assertEquals(Arrays.asList(RispostaStampante.SUCCESS), replies);
            List<String> printed = nf.documents().get(0);
            assertTrue(printed.toString(), printed.stream().anyMatch(l -> l.matches("Succo +1\\.50")));
            assertTrue(printed.toString(), printed.stream().anyMatch(l -> l.matches("Totale EUR +1\\.50")));

            replies.clear();
            nf.coverOpen = true;
            new StampanteGenerica(app.getResources(), listener).eseguiComando(ComandiStampante.SCONTRINO, params);
            assertEquals(Arrays.asList(RispostaStampante.COVER_OPEN), replies);
            assertEquals(printed.size(), nf.lines().size());
            assertTrue(ecr.documents().isEmpty());
        }
    }

    /**
     * A ricevuta of 25 lines on the black-mark forms of 22 body rows: each form (printed as
     * original and copy) takes 21 rows and "Segue ---->", the next form the rest.
     */
    @Test
    public void ricevutaOnBlackMarkFormsFillsEachFormBeforeGoingOn() throws Exception {
        try (NonFiscalPrinterStandIn nf = new NonFiscalPrinterStandIn()) {
            StaticState.Impostazioni.StampaRicevutaFiscale = true;
            StaticState.Impostazioni.RigheStampanteTaccaNera = 22; // as a new till has it
            DatiStampante params = receipt("Pizza", 8.5, 1, 25);
            params.ip = nf.getAddress();
            params.porta = "9100";

            new StampanteGenerica(app.getResources(), listener).eseguiComando(ComandiStampante.RICEVUTA_FISCALE, params);

            assertEquals(Arrays.asList(RispostaStampante.SUCCESS), replies);
            List<Integer> rows = new ArrayList<>();
            List<Boolean> segue = new ArrayList<>();
            for (String page : nf.lines())
                if (page.contains("Pizza")) {
                    rows.add(page.split("Pizza", -1).length - 1);
                    segue.add(page.trim().endsWith("Segue ---->"));
                }
            assertEquals(Arrays.asList(21, 21, 4, 4), rows);
            assertEquals(Arrays.asList(true, true, false, false), segue);
        }
    }

    /** With group-by-category the fiscal and the bill printer each group the same receipt. */
    @Test
    public void groupingByCategoryLeavesTheReceiptAsItWas() throws Exception {
        DatiStampante params = receipt("Acqua", 1.5, 1, 2);
        PrintManager.ClientThread job = PrintManager.getInstance(app).new ClientThread(params, ComandiStampante.SCONTRINO, listener);

        assertEquals(2, job.raggruppaCategorie().scontrino.Righe.get(0).Qta, 0);
        assertEquals(2, job.raggruppaCategorie().scontrino.Righe.get(0).Qta, 0);
        assertEquals("Acqua", params.scontrino.Righe.get(0).Descrizione);
        assertEquals(1, params.scontrino.Righe.get(0).Qta, 0);
    }

    /** Two waters on one line (the till's quantity) and one on its own: three waters of 1.50. */
    @Test
    public void groupingByCategoryCountsEachLinesQuantity() throws Exception {
        DatiStampante params = receipt("Acqua", 1.5, 1, 2);
        params.scontrino.Righe.get(0).Qta = 2;

        RigaScontrino row = PrintManager.getInstance(app).new ClientThread(params, ComandiStampante.SCONTRINO, listener)
                .raggruppaCategorie().scontrino.Righe.get(0);
        assertEquals(3, row.Qta, 0);
        assertEquals(1.5, row.getPrezzo(), 0.001);
    }

    @Test
    public void invoiceIsPrintedAsAnInvoiceDocument() {
        StaticState.Impostazioni.StampaFattura = true;
        StaticState.Impostazioni.Fattura_DGFE = true; // the invoice goes on the printer's journal
        // a 22% rate and a department on it, as the VAT and department editors store them
        DbManager db = new DbManager();
        Iva vat = new Iva();
        vat.setDescrizione("IVA 22");
        vat.setValore(22);
        vat.setCodiceEsenzione("");
        db.archiviUpdateInsertIva(vat);
        Reparti rep = new Reparti();
        rep.Descrizione = "Vini";
        rep.NumeroAssegnato = vat.getID();
        rep.setDeliveraCatIcon("");
        db.archiviUpdateInsertReparti(rep);
        db.close();
        DatiStampante params = receipt("Vino", 12.5, rep.ID_Reparti);

        run(ComandiStampante.FATTURA, params);

        assertEquals(Arrays.asList(RispostaStampante.SUCCESS), replies);
        Document inv = ecr.documents().get(0);
        assertEquals('I', inv.kind);
        assertEquals(1, inv.number);
        assertEquals(1250, inv.total);
        assertTrue(inv.lines.toString(), inv.lines.stream().anyMatch(l -> l.text.trim().equals("Fattura n. 1")));
        assertTrue(inv.lines.toString(), inv.lines.stream().anyMatch(l -> l.text.matches("1 +Vino +12\\.50 +12\\.50 +22")));
        assertEquals(0, ecr.dailyTotal()); // not a receipt: the day's takings are the receipts'
    }
}
