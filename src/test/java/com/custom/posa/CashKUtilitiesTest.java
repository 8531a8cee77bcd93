package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.dao.SolviTec.SolviTecWrapperTest;
import com.custom.posa.utils.Converti;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import standin.CashlogyStandIn;
import standin.CashmaticStandIn;
import standin.ChsCustomStandIn;
import standin.ChsStandIn;
import standin.VneStandIn;

/**
 * Behind the cash-keeper licence feature (110): on the cash-keeper utilities screen the
 * operator empties the notes of a Cashlogy; the device moves them from its recycler to its cash box.
 * On a CHS, Svuota → Riciclo moves its recycler into its cash box; once the keeper has done an
 * emptying the wait bar is gone and the next one can start.
 */
@RunWith(RobolectricTestRunner.class)
public class CashKUtilitiesTest {

    /** The settings pointed at the Cashlogy stand-in, behind the gate, and the utilities screen opened on it. */
    static Activity cashlogyUtilities(CashlogyStandIn cash) {
        StaticState.Impostazioni.solviTecENABLE = true;
        StaticState.Impostazioni.solviTecIP = "127.0.0.1";
        StaticState.Impostazioni.solviTecPORT = cash.getPort();
        SolviTecWrapper.setSolviTecModel(SolviTecWrapper.SolviTecModelEnum.CASHLOGY);
        StaticState.socketCashlogy = null;
        assertFalse(SolviTecWrapper.checkPermissionSolviTec());   // the gate: no licence here
        return Robolectric.buildActivity(CashKUtilities.class).setup().get();
    }

    @Test
    public void emptyingTheNotesMovesThemFromTheRecyclerToTheCashBox() throws Exception {
        StartTest.device(RuntimeEnvironment.getApplication());
        try (CashlogyStandIn cash = new CashlogyStandIn()) {
            cash.load(500, 4);
            cash.load(1000, 2);
            cash.load(2000, 1);
            cash.load(200, 10);
            Activity a = cashlogyUtilities(cash);
            svuota(a, 0);   // notes only
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(R.id.a5_popup_2bt_bt1).performClick();   // SI

            long end = System.currentTimeMillis() + 10000;
            while (cash.box(500) == 0 && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            assertEquals(Arrays.asList("#I#", "#V#2##;500,1000,2000#"), cash.commands);
            assertEquals(0, cash.recycler(500));
            assertEquals(4, cash.box(500));
            assertEquals(2, cash.box(1000));
            assertEquals(1, cash.box(2000));
            assertEquals(10, cash.recycler(200));   // the coins stay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // let the dialog cooldown end
        }
    }

    /**
     * Then Conteggio of 2,00 and 5,00, OK and Conferma book a deposit of 7,00: its pieces stay in
     * the recycler; a count of 2,00 ended with the count window's Cancel hands the 2,00 back.
     */
    @Test
    public void afterEmptyingTheRecyclerOfAChsTheWaitBarIsGone() throws Exception {
        StartTest.device(RuntimeEnvironment.getApplication());
        try (ChsStandIn chs = new ChsStandIn(0)) {
            chs.cash.load(50, 10);
            chs.cash.load(1000, 2);
            SolviTecWrapperTest.pointAt(SolviTecWrapper.SolviTecModelEnum.CHS, "127.0.0.1", chs.getPort());
            Activity a = Robolectric.buildActivity(CashKUtilities.class).setup().get();
            for (int choice = 0; choice < 2; choice++) {   // Riciclo, then Cassetta at once
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                svuota(a, choice);
                ShadowDialog.getLatestDialog().findViewById(R.id.a5_popup_2bt_bt1).performClick();   // SI
                assertTrue(waitBarShown());
                long end = System.currentTimeMillis() + 10000;
                while (waitBarShown() && System.currentTimeMillis() < end) {
                    ShadowLooper.idleMainLooper();
                    Thread.sleep(100);
                }
                assertFalse(waitBarShown());
            }
            assertEquals(2, chs.commands().stream().filter(c -> c.startsWith("$11|")).count());
            assertEquals(0, chs.cash.recycler(50));   // Riciclo moved the recycler into the cash box, once
            assertEquals(0, chs.cash.recycler(1000));
            assertEquals(10, chs.box(50));
            assertEquals(2, chs.box(1000));

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // the dialogs' cooldown
            Dialog count = conteggio(a, 0);   // no wait bar over it
            PagamentiActivityTest.waitFor(chs.cash::isOpen);
            chs.cash.insert(200);
            chs.cash.insert(500);
            assertEquals("7.00", total(count, "7.00"));
            deposit(count, "");
            PagamentiActivityTest.waitFor(() -> a.getString(R.string.LICENSE_POSA_NOT_PRESENT).equals(PagamentiActivityTest.toast()));
            assertEquals(a.getString(R.string.LICENSE_POSA_NOT_PRESENT), PagamentiActivityTest.toast());   // the deposit print, refused
            assertEquals(1, chs.cash.recycler(200));   // the 7,00 stays in the recycler
            assertEquals(1, chs.cash.recycler(500));

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog again = conteggio(a, 0);   // a count of 2,00 ended with Cancel: handed back
            PagamentiActivityTest.waitFor(chs.cash::isOpen);
            chs.cash.insert(200);
            assertEquals("2.00", total(again, "2.00"));
            view(again, 3).performClick();
            PagamentiActivityTest.waitFor(() -> !chs.cash.isOpen());
            assertEquals(200, chs.cash.change);
            assertEquals(1, chs.cash.recycler(200));
            StaticState.socketCHS.Disconnect();
            StaticState.socketCHS = null;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A VNE: answering No to an emptying leaves no wait bar behind. */
    @Test
    public void answeringNoToAVneEmptyingLeavesNoWaitBar() {
        StartTest.device(RuntimeEnvironment.getApplication());
        SolviTecWrapper.setSolviTecModel(SolviTecWrapper.SolviTecModelEnum.VNE);
        StaticState.Impostazioni.solviTecENABLE = true;
        Activity a = Robolectric.buildActivity(CashKUtilities.class).setup().get();
        svuota(a, 1);   // notes
        ShadowDialog.getLatestDialog().findViewById(R.id.a5_popup_2bt_bt2).performClick();   // NO
        assertFalse(waitBarShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // let the dialog cooldown end
    }

    /** Conteggio: the count window, under the wait bars shown over it. */
    private static Dialog conteggio(Activity a, int barsOver) {
        a.findViewById(R.id.button2).performClick();
        return ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1 - barsOver);
    }

    /** One of the count window's views: title, total, errors, Cancel, OK. */
    static View view(Dialog count, int i) {
        return ((ViewGroup) ((ViewGroup) count.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
    }

    /** The count window's total, once it shows the one expected (or after 10 s). */
    private static String total(Dialog count, String expected) throws InterruptedException {
        PagamentiActivityTest.waitFor(() -> expected.equals(((TextView) view(count, 1)).getText().toString()));
        return ((TextView) view(count, 1)).getText().toString();
    }

    /** OK, the reason, Conferma: the count booked as a deposit. */
    private static void deposit(Dialog count, String reason) {
        view(count, 4).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.a5_popup_2bt_input)).setText(reason);
        d.findViewById(R.id.a5_popup_2bt_bt1).performClick();
    }

    /** Svuota, then the given choice of its list (after the dialogs' cooldown). */
    private static void svuota(Activity a, int choice) {
        a.findViewById(R.id.button1).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.popup_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        choices.performItemClick(choices.getAdapter().getView(choice, null, choices), choice, choice);
    }

    private static boolean waitBarShown() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.text_progress_bar) != null) return true;
        return false;
    }

    /**
     * A Cashmatic: "Svuota" → Sì moves everything its recycler holds to its cash box; the wait bar
     * closes and the screen tells the operation is complete.
     */
    @Test
    public void emptyingACashmaticMovesItsRecyclerToTheCashBox() throws Exception {
        StartTest.device(RuntimeEnvironment.getApplication());
        try (CashmaticStandIn keeper = new CashmaticStandIn("cashmatic", "admin")) {
            keeper.cash.load(50, 10);
            keeper.cash.load(1000, 2);
            SolviTecWrapperTest.pointAt(SolviTecWrapper.SolviTecModelEnum.CASHMATIC, "127.0.0.1", keeper.getPort());
            StaticState.Impostazioni.solviTecUserName = "cashmatic";
            StaticState.Impostazioni.solviTecPassword = "admin";

            Activity a = Robolectric.buildActivity(CashKUtilities.class).setup().get();
            a.findViewById(R.id.button1).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // the dialogs' cooldown
            ShadowDialog.getLatestDialog().findViewById(R.id.a5_popup_2bt_bt1).performClick();   // SI
            Dialog bar = ShadowDialog.getLatestDialog();
            PagamentiActivityTest.waitFor(() -> a.getString(R.string.solvitec_end_operation_ok).equals(PagamentiActivityTest.toast()));
            assertEquals(a.getString(R.string.solvitec_end_operation_ok), PagamentiActivityTest.toast());
            assertFalse(bar.isShowing());
            assertEquals(0, keeper.cash.recycler(50));
            assertEquals(0, keeper.cash.recycler(1000));
            assertEquals(10, keeper.box(50));
            assertEquals(2, keeper.box(1000));
            PagamentiActivityTest.waitFor(() -> keeper.commands.stream().filter(c -> c.endsWith("StartEmptyCashboxNotes")).count() == 2);   // its follow-up
            SolviTecWrapper.posaSolviTecClose();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // let the dialog cooldown end
        }
    }

    /**
     * A VNE, behind the same gate: Svuota → "Svuota banconote" → Sì moves its notes from the
     * recycler to its stacker and leaves the coins; the wait bar closes and the end of the
     * operation is shown. Then Svuota → "Svuota tutto" → Sì moves the coins and the notes.
     */
    @Test
    public void emptyingAVnesNotesThenAllMovesThemToItsBox() throws Exception {
        StartTest.device(RuntimeEnvironment.getApplication());
        try (VneStandIn vne = new VneStandIn()) {
            vne.cash.load(500, 3);
            vne.cash.load(2000, 1);
            vne.cash.load(100, 5);
            SolviTecWrapperTest.pointAt(SolviTecWrapper.SolviTecModelEnum.VNE, vne.address(), 0);
            CustomDialogs.dialogBusy = false;   // a dialog's cooldown left by another test

            Activity a = Robolectric.buildActivity(CashKUtilities.class).setup().get();
            svuota(a, 1);   // notes
            ShadowDialog.getLatestDialog().findViewById(R.id.a5_popup_2bt_bt1).performClick();   // SI
            Dialog bar = ShadowDialog.getLatestDialog();
            assertNotNull(bar.findViewById(R.id.text_progress_bar));
            ShadowToast.reset();

            long end = System.currentTimeMillis() + 10000;
            while (bar.isShowing() && System.currentTimeMillis() < end) {   // it asks after 4 s
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            assertFalse(bar.isShowing());
            assertEquals(a.getString(R.string.solvitec_end_operation_ok), PagamentiActivityTest.toast());
            assertEquals(0, vne.cash.recycler(500));
            assertEquals(3, vne.box(500));
            assertEquals(1, vne.box(2000));
            assertEquals(5, vne.cash.recycler(100));   // the coins stay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // let the dialog cooldown end

            vne.cash.load(1000, 2);
            svuota(a, 2);   // all
            ShadowDialog.getLatestDialog().findViewById(R.id.a5_popup_2bt_bt1).performClick();   // SI
            Dialog all = ShadowDialog.getLatestDialog();
            PagamentiActivityTest.waitFor(() -> !all.isShowing());
            PagamentiActivityTest.waitFor(() -> !all.isShowing());   // coins, then notes: 4 s each
            assertEquals(0, vne.cash.recycler(100) + vne.cash.recycler(1000));
            assertEquals(5, vne.box(100));
            assertEquals(2, vne.box(1000));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // let the dialog cooldown end
        }
    }

    /**
     * Cashlogy: Svuota → "Seleziona" moves the chosen coins (the 2-euro ones) from the recycler to
     * the cash box; then Svuota → "Contante" shows what the cash box holds and, confirmed, the box
     * is taken out empty. Conteggio of 2,00 and 10,00, OK, a reason and Conferma book a deposit:
     * the count window closes, the pieces stay in the keeper and the deposit goes to the printer.
     */
    @Test
    public void cashlogyEmptiesChosenCoinsIntoTheBoxThenEmptiesTheBox() throws Exception {
        StartTest.device(RuntimeEnvironment.getApplication());
        try (CashlogyStandIn cash = new CashlogyStandIn()) {
            cash.load(200, 10);
            cash.load(100, 5);
            Activity a = cashlogyUtilities(cash);

            svuota(a, 3);   // choose
            Dialog partial = ShadowDialog.getLatestDialog();
            ListView coins = partial.findViewById(R.id.lvSelectCoin);
            ((Switch) coins.getAdapter().getView(7, null, coins).findViewById(R.id.swSel)).setChecked(true);   // 2,00
            partial.findViewById(R.id.btStart).performClick();
            PagamentiActivityTest.waitFor(() -> !partial.isShowing());
            assertEquals(10, cash.box(200));
            assertEquals(0, cash.recycler(200));
            assertEquals(5, cash.recycler(100));

            svuota(a, 1);   // cash box
            PagamentiActivityTest.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.a5_popup_2bt_text) != null);
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertEquals(a.getString(R.string.solvitec_stacker_content_cashlogy) + Converti.ArrotondaEccesso(20) + "€\n"
                    + a.getString(R.string.solvitec_execute_empty_box), ((TextView) confirm.findViewById(R.id.a5_popup_2bt_text)).getText().toString());
            confirm.findViewById(R.id.a5_popup_2bt_bt1).performClick();   // SI
            PagamentiActivityTest.waitFor(() -> PagamentiActivityTest.toast() != null);
            assertEquals(a.getString(R.string.solvitec_end_operation_ok), PagamentiActivityTest.toast());
            assertEquals(0, cash.box(200));
            assertEquals(Arrays.asList("#I#", "#V#2##200;#", "#T#", "#S#2#"), cash.commands);

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // the dialogs' cooldown
            Dialog count = conteggio(a, 1);
            PagamentiActivityTest.waitFor(cash.cash::isOpen);
            cash.cash.insert(200);
            cash.cash.insert(1000);
            total(count, "12.00");
            deposit(count, "Fondo cassa mattina");
            PagamentiActivityTest.waitFor(() -> !count.isShowing());
            assertFalse(count.isShowing());   // the count window is gone: its Cancel can't pay the deposit back
            assertEquals(1, cash.recycler(200));
            assertEquals(1, cash.recycler(1000));
            assertEquals(a.getString(R.string.LICENSE_POSA_NOT_PRESENT), PagamentiActivityTest.toast());   // the deposit print, refused
            StaticState.socketCashlogy.cancelSocket();   // no connection left for the next test
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // let the dialog cooldown end
        }
    }

    /**
     * A CHS 200: Conteggio of a 2-euro coin and a 5-euro note, OK, a reason and Conferma book a
     * deposit: the count window closes, the pieces stay in the keeper's recycler and the deposit
     * goes to the printer. A second count of 5,00 ended with the window's first button is given
     * back: the recycler is as before it.
     */
    @Test
    public void aChs200CountIsBookedAsADepositOrGivenBack() throws Exception {
        StartTest.device(RuntimeEnvironment.getApplication());
        try (ChsCustomStandIn keeper = new ChsCustomStandIn()) {
            SolviTecWrapperTest.pointAt(SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM, "127.0.0.1", keeper.getPort());
            Activity a = Robolectric.buildActivity(CashKUtilities.class).setup().get();

            Dialog count = conteggio(a, 1);
            PagamentiActivityTest.waitFor(keeper.cash::isOpen);
            keeper.cash.insert(200);
            keeper.cash.insert(500);
            assertEquals("7.00", total(count, "7.00"));
            keeper.countKey();   // the count ended on the keeper
            PagamentiActivityTest.waitFor(SolviTecWrapper::isCountNotProgress);   // and seen by the program
            deposit(count, "Fondo cassa");
            assertFalse(count.isShowing());
            PagamentiActivityTest.waitFor(() -> PagamentiActivityTest.toast() != null);
            assertEquals(1, keeper.cash.recycler(200));
            assertEquals(1, keeper.cash.recycler(500));
            assertEquals(a.getString(R.string.LICENSE_POSA_NOT_PRESENT), PagamentiActivityTest.toast());   // the deposit print, refused
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // let the dialog cooldown end
            assertEquals("1 / 0 coins, 1 / 0 notes", StatisticheActivityTest.recyclerLevels());   // the keeper still answers

            keeper.countKey();   // a new count on the keeper
            Dialog second = conteggio(a, 1);
            keeper.cash.insert(500);
            total(second, "5.00");
            keeper.countKey();   // ended on the keeper
            view(second, 3).performClick();   // give back
            PagamentiActivityTest.waitFor(() -> keeper.commands.contains("1201"));   // the give-back's end
            assertTrue(keeper.commands.contains("1101-00000500"));
            assertEquals(1, keeper.cash.recycler(200));
            assertEquals(1, keeper.cash.recycler(500));
            SolviTecWrapper.posaSolviTecCustomClose();   // no connection left for the next test
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // let the dialog cooldown end
        }
    }
}
