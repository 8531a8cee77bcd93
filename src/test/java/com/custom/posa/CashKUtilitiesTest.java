package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.utils.Converti;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;

import standin.CashlogyStandIn;

/**
 * Job 107, behind the cash-keeper licence feature (110): on the cash-keeper utilities screen the
 * operator empties the notes of a Cashlogy; the device moves them from its recycler to its cash box.
 */
@RunWith(RobolectricTestRunner.class)
public class CashKUtilitiesTest {

    @Test
    public void emptyingTheNotesMovesThemFromTheRecyclerToTheCashBox() throws Exception {
        StartTest.device(RuntimeEnvironment.getApplication());
        try (CashlogyStandIn cash = new CashlogyStandIn()) {
            cash.load(500, 4);
            cash.load(1000, 2);
            cash.load(2000, 1);
            cash.load(200, 10);
            StaticState.Impostazioni.solviTecENABLE = true;
            StaticState.Impostazioni.solviTecIP = "127.0.0.1";
            StaticState.Impostazioni.solviTecPORT = cash.getPort();
            SolviTecWrapper.setSolviTecModel(SolviTecWrapper.SolviTecModelEnum.CASHLOGY);
            StaticState.socketCashlogy = null;
            assertFalse(SolviTecWrapper.checkPermissionSolviTec());   // the gate: no licence here

            Activity a = Robolectric.buildActivity(CashKUtilities.class).setup().get();
            a.findViewById(R.id.button1).performClick();
            ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.popup_list);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // the dialogs' cooldown
            choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);   // notes only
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
     * Cashlogy: Svuota → "Seleziona" moves the chosen coins (the 2-euro ones) from the recycler to
     * the cash box; then Svuota → "Contante" shows what the cash box holds and, confirmed, the box
     * is taken out empty.
     */
    @Test
    public void cashlogyEmptiesChosenCoinsIntoTheBoxThenEmptiesTheBox() throws Exception {
        StartTest.device(RuntimeEnvironment.getApplication());
        try (CashlogyStandIn cash = new CashlogyStandIn()) {
            cash.load(200, 10);
            cash.load(100, 5);
            StaticState.Impostazioni.solviTecENABLE = true;
            StaticState.Impostazioni.solviTecIP = "127.0.0.1";
            StaticState.Impostazioni.solviTecPORT = cash.getPort();
            SolviTecWrapper.setSolviTecModel(SolviTecWrapper.SolviTecModelEnum.CASHLOGY);
            StaticState.socketCashlogy = null;
            assertFalse(SolviTecWrapper.checkPermissionSolviTec());   // the gate: no licence here
            Activity a = Robolectric.buildActivity(CashKUtilities.class).setup().get();

            a.findViewById(R.id.button1).performClick();
            ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.popup_list);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // the dialogs' cooldown
            choices.performItemClick(choices.getAdapter().getView(3, null, choices), 3, 3);   // choose
            Dialog partial = ShadowDialog.getLatestDialog();
            ListView coins = partial.findViewById(R.id.lvSelectCoin);
            ((Switch) coins.getAdapter().getView(7, null, coins).findViewById(R.id.swSel)).setChecked(true);   // 2,00
            partial.findViewById(R.id.btStart).performClick();
            PagamentiActivityTest.waitFor(() -> !partial.isShowing());
            assertEquals(10, cash.box(200));
            assertEquals(0, cash.recycler(200));
            assertEquals(5, cash.recycler(100));

            a.findViewById(R.id.button1).performClick();
            choices = ShadowDialog.getLatestDialog().findViewById(R.id.popup_list);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);   // cash box
            PagamentiActivityTest.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.a5_popup_2bt_text) != null);
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertEquals(a.getString(R.string.solvitec_stacker_content_cashlogy) + Converti.ArrotondaEccesso(20) + "€\n"
                    + a.getString(R.string.solvitec_execute_empty_box), ((TextView) confirm.findViewById(R.id.a5_popup_2bt_text)).getText().toString());
            confirm.findViewById(R.id.a5_popup_2bt_bt1).performClick();   // SI
            PagamentiActivityTest.waitFor(() -> PagamentiActivityTest.toast() != null);
            assertEquals(a.getString(R.string.solvitec_end_operation_ok), PagamentiActivityTest.toast());
            assertEquals(0, cash.box(200));
            assertEquals(Arrays.asList("#I#", "#V#2##200;#", "#T#", "#S#2#"), cash.commands);
            StaticState.socketCashlogy.cancelSocket();   // no connection left for the next test
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // let the dialog cooldown end
        }
    }
}
