package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Impostazioni;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.dao.SolviTec.SolviTecWrapperTest;
import com.custom.posa.dao.StoricoConti;
import com.custom.posa.payments.Payments;
import com.custom.posa.printers.Ecr;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.printers.StampanteGenerica;
import com.custom.posa.printers.StampanteListener;

import biz.dalvavio.posconnector.emv.EmvMakePaymentResult;
import biz.dalvavio.posconnector.emv.EmvTransactionResultCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import standin.ChsCustomStandIn;
import standin.ChsStandIn;
import standin.FiscalPrinterStandIn;
import standin.KeeperCash;
import standin.NonFiscalPrinterStandIn;

/**
 * Paying the till's receipt: tenders, split modes, the receipt printed on the fiscal printer
 * (stand-in on 127.0.0.1) and the bill historised.
 */
@RunWith(RobolectricTestRunner.class)
public class PagamentiActivityTest {

    FiscalPrinterStandIn ecr;
    Application app;

    @Before
    public void printer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartTest.device(app);
        ecr = new FiscalPrinterStandIn();
        // a till of its own (no Fusion printer on a serial line) and a networked RT printer
        StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;
        StaticState.Impostazioni.UsaEcr = true;
        StaticState.Impostazioni.Indirizzo_Ecr = "localhost";
        StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
    }

    @After
    public void close() throws Exception {
        ecr.close();
        freshSettings();
    }

    /** Settings as the program loads them: the process keeps StaticState between tests. */
    static void freshSettings() {
        StaticState.Impostazioni = new Impostazioni();
    }

    /** The till with these articles keyed in, and the payment screen its checkout opens. */
    PagamentiActivity pay(String descr, double price) {
        return pay(app, descr, price);
    }

    static PagamentiActivity pay(Application app, String descr, double price) {
        return payScreen(app, descr, price).get();
    }

    static ActivityController<PagamentiActivity> payScreen(Application app, String descr, double price) {
        CustomDialogs.dialogBusy = false; // a dialog's cool-down left by an earlier test in this process
        CassaActivityTest.article(descr, price, CassaActivityTest.firstPage());
        CassaActivity c = CassaActivityTest.till(app).get();
        CassaActivityTest.key(c, descr).performClick();
        c.findViewById(R.id.button_line_to_payment).performClick();
        Intent i = shadowOf(c).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PagamentiActivity.class, i).setup();
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * Cash over the total: the screen hands the receipt to the printer layer, whose licence check
     * refuses it on this machine (no licence); behind that gate the same job, printed by the
     * printer driver with the screen's own listener, is printed and the bill historised.
     */
    /** The last bill in the history, or null (the process keeps one DB open across tests). */
    static StoricoConti lastBill() {
        DbManager db = new DbManager();
        LinkedList<StoricoConti> last = db.cercaUltimiDocStorico();
        db.close();
        return last.isEmpty() ? null : last.get(0);
    }

    static long lastBillId() {
        StoricoConti b = lastBill();
        return b == null ? 0 : b.ID_StoricoConti;
    }

    @Test
    public void cashPaymentPrintsTheReceiptAndHistorisesTheBill() throws Exception {
        long before = lastBillId();
        PagamentiActivity p = pay("Pizza", 8.5);
        ((EditText) p.findViewById(R.id.text_pagamenti_contanti)).setText("10,00");
        p.findViewById(R.id.button_pagamenti_conferma).performClick();
        waitFor(() -> toast() != null);

        assertEquals(p.getString(R.string.LICENSE_POSA_NOT_PRESENT), toast());
        assertTrue(ecr.documents().isEmpty());
        Scontrino sc = StaticState.ScontrinoCorrente;
        assertEquals(Scontrino.TipoDocumento.scontrino, sc.getDocumento());
        assertEquals(10.0, sc.pagamento.getContanti(), 0.001);
        assertEquals(1.5, sc.pagamento.getResto(), 0.001);

        // behind the gate: what PrintManager's job thread runs for stampaScontrino(0, ...)
        DatiStampante params = new DatiStampante();
        params.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        params.porta = StaticState.Impostazioni.Porta_Ecr;
        params.scontrino = sc;
        new Ecr(p, p.listenerStampa).eseguiComando(PrinterDriver.ComandiStampante.SCONTRINO, params);
        waitFor(p::isFinishing);

        FiscalPrinterStandIn.Document d = ecr.documents().get(0);
        assertEquals('F', d.kind);
        assertEquals(850, d.total);
        assertEquals(1000, d.paid);
        assertTrue(p.isFinishing());
        StoricoConti bill = lastBill();
        assertTrue(bill.ID_StoricoConti > before);
        assertEquals(Scontrino.TipoDocumento.scontrino, bill.Documento);
        assertEquals(d.number, bill.NProgressivo);
        assertEquals(8.5, bill.ImportoTotaleIVA1, 0.001);
        assertNull(StaticState.ScontrinoCorrente); // the till starts a new one
    }

    /**
     * A CHS at the till: 8,50 in cash, a 5-euro note, the keeper's window Cancel: "Operazione
     * annullata", the note handed back, nothing printed and the payment screen still open; then
     * 5,00 + 2,00 + 2,00 pays the receipt, which goes to the printer.
     */
    @Test
    public void aChsPaymentStoppedWithCancelIsAbortedAndTheReceiptIsPaidAfter() throws Exception {
        try (ChsStandIn chs = new ChsStandIn(0)) {
            chs.cash.load(50, 10);
            SolviTecWrapperTest.pointAt(SolviTecWrapper.SolviTecModelEnum.CHS, "127.0.0.1", chs.getPort());
            PagamentiActivity p = pay("Pizza", 8.5);
            List<DatiStampante> jobs = receipts(p);
            Dialog keeper = keeperWindowWithAFiver(p, chs.cash);
            waitFor(() -> "5.00".equals(((TextView) CashKUtilitiesTest.view(keeper, 1)).getText().toString()));
            CashKUtilitiesTest.view(keeper, 3).performClick();   // Cancel
            waitFor(() -> toast() != null);
            assertEquals(p.getString(R.string.solvitec_cash_abort), toast());
            assertEquals(0, chs.cash.recycler(500));   // the note handed back
            assertTrue(jobs.isEmpty());
            assertFalse(p.isFinishing());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // Conferma takes one click a second
            p.findViewById(R.id.button_pagamenti_conferma).performClick();
            waitFor(chs.cash::isOpen);
            for (int c : new int[]{500, 200, 200}) chs.cash.insert(c);
            waitFor(() -> !jobs.isEmpty());
            PrintManager.instance = null;
            assertEquals(1, jobs.size());
            assertEquals(9.0, jobs.get(0).scontrino.pagamento.getContanti(), 0.001);
            assertEquals(50, chs.cash.change);
            SolviTecWrapper.posaSolviTecClose();
        }
    }

    /**
     * A CHS 200 at the till: 8,50 stopped with the keeper window's Cancel after a 5-euro note ends
     * with the program's error dialog, nothing printed and the note handed back; then 4,00 with two
     * 2-euro coins on its own screen goes to the printer as paid in cash.
     */
    @Test
    public void aChs200PaymentStoppedWithCancelEndsAndTheNextIsPaid() throws Exception {
        try (ChsCustomStandIn keeper = new ChsCustomStandIn()) {
            SolviTecWrapperTest.pointAt(SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM, "127.0.0.1", keeper.getPort());
            PagamentiActivity p = pay("Pizza", 8.5);
            List<DatiStampante> jobs = receipts(p);
            Dialog window = keeperWindowWithAFiver(p, keeper.cash);
            CashKUtilitiesTest.view(window, 3).performClick();   // Cancel
            waitFor(() -> !keeper.cash.isOpen());
            waitFor(() -> ShadowDialog.getLatestDialog() != window);
            ArrayList<View> error = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(error, p.getString(R.string.solvitec_error_inhibits), View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, error.size());
            assertEquals(500, keeper.cash.change);   // the note handed back
            assertTrue(jobs.isEmpty());

            PagamentiActivity q = pay("Vino", 4.0);
            ((EditText) q.findViewById(R.id.text_pagamenti_contanti)).setText("4,00");
            q.findViewById(R.id.button_pagamenti_conferma).performClick();
            waitFor(keeper.cash::isOpen);
            keeper.cash.insert(200);
            keeper.cash.insert(200);
            waitFor(() -> !jobs.isEmpty());
            PrintManager.instance = null;
            assertEquals(4.0, jobs.get(0).scontrino.pagamento.getContanti(), 0.001);
            SolviTecWrapper.posaSolviTecClose();
        }
    }

    /** Cash 8,50 at the keeper: its payment window, once a 5-euro note is in. */
    private static Dialog keeperWindowWithAFiver(PagamentiActivity p, KeeperCash cash) throws InterruptedException {
        ((EditText) p.findViewById(R.id.text_pagamenti_contanti)).setText("8,50");
        p.findViewById(R.id.button_pagamenti_conferma).performClick();
        Dialog window = ShadowDialog.getLatestDialog();
        waitFor(cash::isOpen);
        cash.insert(500);
        return window;
    }

    /** The receipts handed to the printer from now on, kept instead of printed. */
    static List<DatiStampante> receipts(PagamentiActivity p) {
        List<DatiStampante> jobs = new ArrayList<>();
        PrintManager.instance = new PrintManager(p) {
            @Override
            public void stampaScontrino(int tipo, DatiStampante receipt, StampanteListener listener) {
                jobs.add(receipt);
            }
        };
        return jobs;
    }

    /** The text of the program's last toast (Custom_Toast shows it in its own view). */
    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((android.widget.TextView) t.getView().findViewById(R.id.popup_prenota_label)).getText().toString();
    }

    /**
     * Split modes: the analytic split lists the receipt's articles to share out; the split "alla
     * romana" is refused while no VAT for it is set.
     */
    @Test
    public void analyticSplitListsTheArticlesAndRomanaNeedsItsVat() {
        PagamentiActivity p = pay("Fritto misto", 14.0);
        p.findViewById(R.id.pagamenti_DxSide_Analitica).performClick();
        assertEquals(PagamentiActivity.PaymentTypeEnum.ANALITIC_DIVISION, p.paymentType);
        assertEquals(android.view.View.VISIBLE, p.findViewById(R.id.pagamenti_list_art).getVisibility());
        assertEquals(1, ((android.widget.ListView) p.findViewById(R.id.pagamenti_list_art)).getAdapter().getCount());

        p.findViewById(R.id.pagamenti_DxSide_Diretto).performClick();
        assertEquals(PagamentiActivity.PaymentTypeEnum.CASH, p.paymentType);
        StaticState.Impostazioni.IvaRomana = "-1";
        p.findViewById(R.id.pagamenti_DxSide_Romana).performClick();
        assertTrue(OtherPaymentsActivityTest.dialogText().contains(p.getString(R.string.not_IvaRomana_value)));
        assertEquals(PagamentiActivity.PaymentTypeEnum.CASH, p.paymentType);
    }

    /** A card may not be charged more than the bill: the payment is refused, nothing printed. */
    @Test
    public void cardAmountOverTheTotalIsRefused() throws Exception {
        PagamentiActivity p = pay("Birra", 5.0);
        ((EditText) p.findViewById(R.id.text_pagamenti_debit)).setText("20,00");
        p.findViewById(R.id.button_pagamenti_conferma).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(OtherPaymentsActivityTest.dialogText().contains(p.getString(R.string.Valore_Pagamento_Superiore)));
        assertTrue(ecr.documents().isEmpty());
        assertEquals(false, p.isFinishing());
    }

    /** A card terminal that answers "wrong sequence" (busy) has not been paid: the screen says it failed. */
    @Test
    public void aCardPaymentAnsweredWrongSequenceIsNotShownAsPaid() throws Exception {
        PagamentiActivity p = pay("Birra", 5.0);
        StaticState.posPaxPayment = new Payments();
        try {
            p.dialog = new Dialog(p); // the wait message the card payment opened
            EmvMakePaymentResult r = new EmvMakePaymentResult();
            r.setTransactionResultCode(EmvTransactionResultCode.WRONG_SEQUENCE);
            p.onMakePaymentResult(r);
            ShadowLooper.idleMainLooper();
            String text = OtherPaymentsActivityTest.dialogText();
            assertTrue(text, text.contains("Transazione fallita"));
            assertFalse(text, text.contains("successo"));
        } finally {
            StaticState.posPaxPayment = null;
        }
    }

    /**
     * "Alla romana" among 3 on ricevute: 18,50 is 6,17 + 6,17 + 6,16 (the last share takes what is
     * left). The printer layer refuses each part (no licence) and the till's receipt keeps its
     * prices; behind the gate the parts the screen handed to it are printed as ricevute on the
     * bills printer, each for its share, and stored to the sum of the bill; the last closes it.
     * With share 1 paid first (cash, Conferma: a receipt of 6,17), "Ricevuta" prints and stores
     * only the two shares left, 6,17 and 6,16, numbered from the next ricevuta.
     */
    @Test
    public void romanaOnRicevutePrintsEachPersonsShareAndKeepsTheReceiptPrices() throws Exception {
        StaticState.Impostazioni.StampaRicevutaFiscale = true;
        int page = CassaActivityTest.firstPage();
        CassaActivityTest.article("Pizza", 8.5, page);
        CassaActivityTest.article("Birra", 5.0, page);
        PagamentiActivity p = romanaAmong3();
        // the parts the screen hands to the printer layer, which goes on to refuse them
        List<DatiStampante> parts = new ArrayList<>();
        PrintManager.instance = new PrintManager(p) {
            @Override
            public void stampaRicevutaMultipla(DatiStampante part, StampanteListener listener) {
                parts.add(part);
                super.stampaRicevutaMultipla(part, listener);
            }
        };
        ((EditText) p.findViewById(R.id.text_pagamenti_contanti)).setText("10,00");
        p.findViewById(R.id.button_pagamenti_ricevuta).performClick();
        waitFor(() -> toast() != null);
        PrintManager.instance = null;

        assertEquals(p.getString(R.string.LICENSE_POSA_NOT_PRESENT), toast());
        assertEquals(8.5, StaticState.ScontrinoCorrente.Righe.get(0).getPrezzo(), 0.001);
        assertEquals(5.0, StaticState.ScontrinoCorrente.Righe.get(1).getPrezzo(), 0.001);
        long before = lastBillId();

        // behind the gate: what PrintManager's job thread runs for each stampaRicevutaMultipla
        String[] shares = {"6\\.17", "6\\.17", "6\\.16"};
        try (NonFiscalPrinterStandIn nf = new NonFiscalPrinterStandIn()) {
            StaticState.Impostazioni.Stampante_conti_1 = true;
            StaticState.Impostazioni.Stampante_ip_1 = nf.getAddress();
            assertEquals(3, parts.size());
            for (DatiStampante part : parts) {
                part.ip = nf.getAddress();
                part.porta = "9100";
                new StampanteGenerica(app.getResources(), p.new RomanaPartListener(part))
                        .eseguiComando(PrinterDriver.ComandiStampante.RICEVUTA_FISCALE, part);
            }
            waitFor(p::isFinishing);

            assertEquals(3, nf.documents().size());
            for (int k = 0; k < 3; k++) {
                String doc = nf.documents().get(k).toString();
                assertTrue(doc, doc.matches(".*Importo EUR +" + shares[k] + ".*"));
            }
        }
        assertTrue(p.isFinishing());
        assertNull(StaticState.ScontrinoCorrente);
        DbManager db = new DbManager();
        LinkedList<StoricoConti> bills = db.cercaDocumeti(null, null, null, "'" + Scontrino.TipoDocumento.ricevuta_fiscale + "'", null, 0, false);
        db.close();
        double sum = 0;
        for (StoricoConti bill : bills)
            if (bill.ID_StoricoConti > before)
                sum += bill.ImportoTotaleIVA1;
        assertEquals(18.5, sum, 0.001);

        // share 1 paid first, then "Ricevuta" for the rest (lastBillId leaves ricevute out)
        long first = 0;
        for (StoricoConti bill : bills)
            first = Math.max(first, bill.ID_StoricoConti);
        PagamentiActivity q = romanaAmong3();
        List<DatiStampante> jobs = new ArrayList<>();
        PrintManager.instance = new PrintManager(q) {
            @Override
            public void stampaScontrino(int tipo, DatiStampante receipt, StampanteListener listener) {
                jobs.add(receipt);
                super.stampaScontrino(tipo, receipt, listener);
            }

            @Override
            public void stampaRicevutaMultipla(DatiStampante part, StampanteListener listener) {
                jobs.add(part);
                super.stampaRicevutaMultipla(part, listener);
            }
        };
        ((EditText) q.findViewById(R.id.text_pagamenti_contanti)).setText("6,17");
        long paid = lastBillId();
        q.findViewById(R.id.button_pagamenti_conferma).performClick();
        waitFor(() -> jobs.size() == 1);
        new Ecr(q, q.listenerStampa).eseguiComando(PrinterDriver.ComandiStampante.SCONTRINO, jobs.get(0));
        waitFor(() -> lastBillId() > paid);
        assertEquals(617, ecr.documents().get(0).total);
        ((EditText) q.findViewById(R.id.text_pagamenti_contanti)).setText("10,00");
        q.findViewById(R.id.button_pagamenti_ricevuta).performClick();
        waitFor(() -> jobs.size() == 3);
        PrintManager.instance = null;
        assertEquals(3, jobs.size());
        try (NonFiscalPrinterStandIn nf = new NonFiscalPrinterStandIn()) {
            StaticState.Impostazioni.Stampante_ip_1 = nf.getAddress();
            for (DatiStampante part : jobs.subList(1, 3)) {
                part.ip = nf.getAddress();
                part.porta = "9100";
                new StampanteGenerica(app.getResources(), q.new RomanaPartListener(part))
                        .eseguiComando(PrinterDriver.ComandiStampante.RICEVUTA_FISCALE, part);
            }
            waitFor(q::isFinishing);

            assertEquals(2, nf.documents().size());
            db = new DbManager();
            bills = db.cercaDocumeti(null, null, null, "'" + Scontrino.TipoDocumento.ricevuta_fiscale + "','" + Scontrino.TipoDocumento.scontrino + "'", null, 0, false);
            db.close();
            sum = 0;
            List<String> printed = new ArrayList<>(), stored = new ArrayList<>();
            for (int k = 0; k < 2; k++) {
                String doc = nf.documents().get(k).toString();
                assertTrue(doc, doc.matches(".*Importo EUR +" + shares[k + 1] + ".*"));
                printed.add(doc.replaceAll(".*Ricevuta n\\. *(\\d+).*", "$1"));
            }
            for (StoricoConti bill : bills)
                if (bill.ID_StoricoConti > first) {
                    sum += bill.ImportoTotaleIVA1;
                    if (bill.Documento == Scontrino.TipoDocumento.ricevuta_fiscale)
                        stored.add(String.valueOf(bill.NProgressivo));
                }
            assertEquals(printed, stored);
            assertEquals(18.5, sum, 0.001);
        }
        assertTrue(q.isFinishing());
    }

    /** The till with Pizza and two Birra keyed in, checked out and split "alla romana" among 3. */
    PagamentiActivity romanaAmong3() throws InterruptedException {
        CustomDialogs.dialogBusy = false;
        CassaActivity c = CassaActivityTest.till(app).get();
        for (String n : new String[]{"Pizza", "Birra", "Birra"})
            CassaActivityTest.key(c, n).performClick();
        c.findViewById(R.id.button_line_to_payment).performClick();
        PagamentiActivity p = Robolectric.buildActivity(PagamentiActivity.class,
                shadowOf(c).getNextStartedActivityForResult().intent).setup().get();
        p.checkBoxPrint.performClick(); // "dividi conto"
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog people = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(people).getView()).setText("3");
        people.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> p.analyticScontrino.Righe.size() > 0);
        assertEquals("Dividi conto: 3 conti uguali", p.checkBoxPrint.getText().toString());
        return p;
    }
}
