package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.dao.SolviTec.SolviTecWrapperTest;
import com.custom.posa.printers.Ecr;
import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.printers.StampanteListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import standin.CashlogyStandIn;
import standin.CashmaticStandIn;
import standin.VneStandIn;
import standin.ChsCustomStandIn;
import standin.ChsStandIn;
import standin.FiscalPrinterStandIn;
import standin.KeeperCash;

/**
 * Readings, the daily closure and the cash keeper's levels from the statistics screen, on the
 * fiscal printer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticheActivityTest {

    Application app;
    FiscalPrinterStandIn ecr;

    @Before
    public void setUp() throws Exception {
        app = Wizard_Start_ActivityTest.till();
        ecr = new FiscalPrinterStandIn();
        StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;
        StaticState.Impostazioni.UsaEcr = true;
        StaticState.Impostazioni.Indirizzo_Ecr = "localhost";
        StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
        // the licence refresh before a closure goes to this machine, where nothing answers: refused
        ServerSocket s = new ServerSocket(0);
        StaticState.Impostazioni.LicenseUpdateURLServer = "http://127.0.0.1:" + s.getLocalPort() + "/";
        s.close();
    }

    @After
    public void tearDown() throws Exception {
        ecr.close();
    }

    /** Home → Statistics opens the statistics screen only for an operator with the Statistiche right. */
    @Test
    public void statisticsOpenOnlyWithTheStatisticheRight() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        Operatore op = new Operatore();
        op.Nome = "Mario";
        StaticState.OperatoreCorrente = op;
        try {
            home.goStats(null);
            assertNull(shadowOf(home).getNextStartedActivity());
            op.Statistiche = true;
            home.clickEnabled = true;
            home.goStats(null);
        } finally {
            StaticState.OperatoreCorrente = null;
        }
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(StatisticheActivityNew.class.getName(), i.getComponent().getClassName());
        Wizard_Start_ActivityTest.open(StatisticheActivityNew.class, i);
    }

    /**
     * Z closure: after the refused licence refresh the printer makes its daily closure; the
     * licence check after it warns (there is no licence here).
     */
    @Test
    public void closureMakesTheDailyZOnThePrinter() throws Exception {
        StatisticheActivity st = Wizard_Start_ActivityTest.open(StatisticheActivity.class, null);
        st.doAzzeramento(null);
        DocumentiActivityTest.Wait.until(() -> ecr.zCount() == 1);
        assertEquals(1, ecr.zCount());
        assertEquals('Z', ecr.documents().get(ecr.documents().size() - 1).kind);
        DocumentiActivityTest.Wait.until(() -> st.getString(R.string.updateLicense_lic_error_alert).equals(EmptyActivityTest.dialogText()));
        assertEquals(st.getString(R.string.updateLicense_lic_error_alert), EmptyActivityTest.dialogText());
    }

    /**
     * X reading: the printer layer refuses it without a licence; behind that gate the driver has
     * the printer make an X reading, and no closure.
     */
    @Test
    public void readingIsRefusedWithoutLicenceAndBehindTheGatePrintsAnX() throws Exception {
        StatisticheActivity st = Wizard_Start_ActivityTest.open(StatisticheActivity.class, null);
        st.doLettura(null);
        DocumentiActivityTest.Wait.until(() -> DocumentiActivityTest.toastText() != null);
        assertEquals(st.getString(R.string.LICENSE_POSA_NOT_PRESENT), DocumentiActivityTest.toastText());
        assertTrue(ecr.documents().isEmpty());

        DatiStampante ds = new DatiStampante();
        ds.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        ds.porta = StaticState.Impostazioni.Porta_Ecr;
        final StampanteListener.RispostaStampante[] reply = new StampanteListener.RispostaStampante[1];
        new Ecr(st, new StampanteListener() {
            @Override
            public void riceviMessaggio(RispostaStampante r) {
                reply[0] = r;
            }

            @Override
            public void stampaToast(String t) {
            }
        }).eseguiComando(PrinterDriver.ComandiStampante.X_REPORT, ds);
        assertEquals(StampanteListener.RispostaStampante.SUCCESS, reply[0]);
        assertEquals(1, ecr.documents().size());
        assertEquals('X', ecr.documents().get(0).kind);
        assertEquals(0, ecr.zCount());
    }

    /**
     * Per-article statistic: a receipt of Pizza 8.50 and 2 x Birra 5.00 keyed in the till, paid
     * and (behind the licence gate) printed and historised, lists each article with its amount.
     * Printing the statistic without a licence is refused by the printer layer, and the screen
     * says why.
     */
    @Test
    public void perArticleStatisticListsEachArticleAndItsPrintTellsWhyItIsRefused() throws Exception {
        int page = CassaActivityTest.firstPage();
        CassaActivityTest.article("Pizza", 8.5, page);
        CassaActivityTest.article("Birra", 5.0, page);
        CassaActivity c = CassaActivityTest.till(app).get();
        CassaActivityTest.key(c, "Pizza").performClick();
        c.findViewById(R.id.buttonTastierino2).performClick();
        c.findViewById(R.id.buttonTastierinoX).performClick();
        CassaActivityTest.key(c, "Birra").performClick();
        c.findViewById(R.id.button_line_to_payment).performClick();
        PagamentiActivity p = Robolectric.buildActivity(PagamentiActivity.class,
                shadowOf(c).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) p.findViewById(R.id.text_pagamenti_contanti)).setText("20,00");
        p.findViewById(R.id.button_pagamenti_conferma).performClick();
        PagamentiActivityTest.waitFor(() -> PagamentiActivityTest.toast() != null);
        assertEquals(p.getString(R.string.LICENSE_POSA_NOT_PRESENT), PagamentiActivityTest.toast());
        DatiStampante ds = new DatiStampante();
        ds.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        ds.porta = StaticState.Impostazioni.Porta_Ecr;
        ds.scontrino = StaticState.ScontrinoCorrente;
        new Ecr(p, p.listenerStampa).eseguiComando(PrinterDriver.ComandiStampante.SCONTRINO, ds);
        PagamentiActivityTest.waitFor(p::isFinishing);
        assertEquals(1850, ecr.documents().get(0).total);

        StatisticheActivityNew st = Wizard_Start_ActivityTest.open(StatisticheActivityNew.class, null);
        st.findViewById(R.id.statistiche_spinner_tipo_txt).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(st.getString(R.string.stat_per_articolo), CassaActivityTest.text(st, R.id.statistiche_spinner_tipo_txt));
        ListView list = st.findViewById(R.id.list_default);
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            lines.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text1)).getText().toString());
        assertTrue(lines.toString(), lines.contains("Pizza  8" + com.custom.posa.utils.Costanti.separatore_decimale + "50"));
        assertTrue(lines.toString(), lines.contains("Birra  10" + com.custom.posa.utils.Costanti.separatore_decimale + "00"));

        ShadowToast.reset(); // the payment's refusal
        st.findViewById(R.id.button_stampa_statistiche).performClick();
        DocumentiActivityTest.Wait.until(() -> DocumentiActivityTest.toastText() != null);
        assertEquals(st.getString(R.string.LICENSE_POSA_NOT_PRESENT), DocumentiActivityTest.toastText());
        assertEquals(1, ecr.documents().size());
    }

    /**
     * The CHS 200 cash keeper (usable without licence feature 110): the statistic of its recycler
     * shows the coins and notes it holds, and shows them changed after two cash payments the
     * keeper takes from the checkout (8,50 with a 10-euro note, 4,00 with a 5-euro note).
     */
    @Test
    public void chs200LevelsFollowTheCashPaymentsFromTheCheckout() throws Exception {
        try (ChsCustomStandIn keeper = new ChsCustomStandIn()) {
            keeper.cash.load(50, 10);
            keeper.cash.load(100, 10);
            SolviTecWrapperTest.pointAt(SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM, "127.0.0.1", keeper.getPort());
            assertEquals("20 / 0 coins, 0 / 0 notes", recyclerLevels());

            payWithNote(keeper.cash, "Lasagne", 8.5, 1000);
            payWithNote(keeper.cash, "Vino", 4.0, 500);
            assertEquals("17 / 0 coins, 2 / 0 notes", recyclerLevels());
        }
    }

    /**
     * A Cashmatic (behind licence feature 110, so its payment is driven as the payment screen
     * drives the keeper): the statistic of its recycler shows what it holds, and after 8,50 paid
     * with a 10-euro note it shows the note taken and the 1,50 change paid out.
     */
    @Test
    public void cashmaticLevelsFollowACashPaymentWithChange() throws Exception {
        try (CashmaticStandIn keeper = new CashmaticStandIn("cashmatic", "admin")) {
            keeper.cash.load(50, 10);
            keeper.cash.load(100, 10);
            keeper.cash.load(500, 2);
            SolviTecWrapperTest.pointAt(SolviTecWrapper.SolviTecModelEnum.CASHMATIC, "127.0.0.1", keeper.getPort());
            StaticState.Impostazioni.solviTecUserName = "cashmatic";
            StaticState.Impostazioni.solviTecPassword = "admin";
            assertEquals("20 / 0 coins, 2 / 0 notes", recyclerLevels());

            keeperTakesATenFor850(keeper.cash);
            assertEquals(150, keeper.cash.change);
            assertEquals("18 / 0 coins, 3 / 0 notes", recyclerLevels());
            SolviTecWrapper.posaSolviTecClose();
        }
    }

    /**
     * A VNE cash keeper (licence feature 110, so the statistic and the checkout's cash payment are
     * reached behind that gate, the payment as the payment screen starts it): the statistic of its
     * recycler shows the coins and notes it holds, changed after 8,50 paid with a 10-euro note and
     * 1,50 change paid from its coins.
     */
    @Test
    public void vneLevelsFollowACashPaymentWithChange() throws Exception {
        try (VneStandIn keeper = new VneStandIn()) {
            keeper.cash.load(50, 10);
            keeper.cash.load(100, 10);
            SolviTecWrapperTest.pointAt(SolviTecWrapper.SolviTecModelEnum.VNE, keeper.address(), 0);
            assertEquals("20 / 0 coins, 0 / 0 notes", recyclerLevels());

            keeperTakesATenFor850(keeper.cash);
            assertEquals(150, keeper.cash.change);
            assertEquals("18 / 0 coins, 1 / 0 notes", recyclerLevels());
        }
    }

    /**
     * A Cashlogy (licence feature 110, reached behind its gate): the statistic of its recycler
     * shows the coins and notes it holds, and shows them changed after the checkout's cash payment
     * of 8,50 with a 10-euro note, paid as the checkout pays it (the note in, 1,50 change out).
     */
    @Test
    public void cashlogyLevelsFollowACashPaymentWithChange() throws Exception {
        try (CashlogyStandIn keeper = new CashlogyStandIn()) {
            keeper.load(50, 10);
            keeper.load(100, 10);
            SolviTecWrapperTest.pointAt(SolviTecWrapper.SolviTecModelEnum.CASHLOGY, "127.0.0.1", keeper.getPort());
            assertFalse(SolviTecWrapper.checkPermissionSolviTec()); // the gate: no licence here
            assertEquals("20 / 0 coins, 0 / 0 notes", recyclerLevels());

            keeperTakesATenFor850(keeper.cash);
            assertEquals("18 / 0 coins, 1 / 0 notes", recyclerLevels());
            StaticState.socketCashlogy.cancelSocket(); // no connection left for the next test
        }
    }

    /**
     * A CHS cash keeper (usable without licence feature 110): the statistic of its recycler shows
     * the coins and notes it holds, and after the checkout's 8,50 paid in cash with a 10-euro note
     * it shows the note taken and the 1,50 change paid out.
     */
    @Test
    public void chsLevelsFollowACashPaymentWithChange() throws Exception {
        try (ChsStandIn keeper = new ChsStandIn(0)) {
            keeper.cash.load(50, 10);
            keeper.cash.load(100, 10);
            SolviTecWrapperTest.pointAt(SolviTecWrapper.SolviTecModelEnum.CHS, "127.0.0.1", keeper.getPort());
            assertEquals("20 / 0 coins, 0 / 0 notes", recyclerLevels());

            payWithNote(keeper.cash, "Lasagne", 8.5, 1000);
            assertEquals(150, keeper.cash.change);
            assertEquals("18 / 0 coins, 1 / 0 notes", recyclerLevels());
            SolviTecWrapper.posaSolviTecClose();
        }
    }

    /**
     * The till's checkout of one article, paid in cash with a note the keeper takes; printing the
     * receipt is then refused (no licence).
     */
    void payWithNote(KeeperCash cash, String article, double price, int note) throws Exception {
        PagamentiActivity p = PagamentiActivityTest.pay(app, article, price);
        ((EditText) p.findViewById(R.id.text_pagamenti_contanti)).setText(note / 100 + ",00");
        p.findViewById(R.id.button_pagamenti_conferma).performClick();
        PagamentiActivityTest.waitFor(cash::isOpen);
        ShadowToast.reset();
        cash.insert(note);
        PagamentiActivityTest.waitFor(() -> PagamentiActivityTest.toast() != null);
        assertEquals(p.getString(R.string.LICENSE_POSA_NOT_PRESENT), PagamentiActivityTest.toast());
    }

    /**
     * The checkout's 8,50 paid through the keeper as the payment screen starts it (behind feature
     * 110), a 10-euro note in.
     */
    void keeperTakesATenFor850(KeeperCash cash) throws Exception {
        boolean[] paid = {false};
        SolviTecWrapper.posaPaymentExecute(PagamentiActivityTest.pay(app, "Lasagne", 8.5), 8.5, new SolviTecWrapper.OnCallBackPOST() {
            public void onCallBackResponse() { paid[0] = true; }
            public void onCallBackResponseUpdate(double total) { }
            public void onCallBackInfoMessage(String message) { }
            public void onCallBackError(String message) { }
        });
        PagamentiActivityTest.waitFor(cash::isOpen);
        cash.insert(1000);
        PagamentiActivityTest.waitFor(() -> paid[0]);
    }

    /** Statistics → cash keeper → "Riciclo": the coins and notes it shows. */
    static String recyclerLevels() throws Exception {
        StatisticheActivityNew st = Wizard_Start_ActivityTest.open(StatisticheActivityNew.class, null);
        st.findViewById(R.id.filter_cash).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TextView coins = st.findViewById(R.id.text_tot_coins), notes = st.findViewById(R.id.text_tot_notes);
        PagamentiActivityTest.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // its wait dialog
        return coins.getText() + " coins, " + notes.getText() + " notes";
    }
}
