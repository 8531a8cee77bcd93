package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import com.custom.posa.dao.SolviTec.SolviTecWrapper;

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
import standin.VneStandIn;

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
     * A VNE, behind the same gate: Svuota → "Svuota banconote" → Sì moves its notes from the
     * recycler to its stacker and leaves the coins; the wait bar closes and the end of the
     * operation is shown.
     */
    @Test
    public void emptyingAVnesNotesMovesThemToItsStacker() throws Exception {
        StartTest.device(RuntimeEnvironment.getApplication());
        try (VneStandIn vne = new VneStandIn()) {
            vne.cash.load(500, 3);
            vne.cash.load(2000, 1);
            vne.cash.load(100, 5);
            SolviTecWrapper.posaSolviTecClose();
            SolviTecWrapper.setSolviTecModel(SolviTecWrapper.SolviTecModelEnum.VNE);
            StaticState.Impostazioni.solviTecENABLE = true;
            StaticState.Impostazioni.solviTecIP = vne.address();
            CustomDialogs.dialogBusy = false;   // a dialog's cooldown left by another test

            Activity a = Robolectric.buildActivity(CashKUtilities.class).setup().get();
            a.findViewById(R.id.button1).performClick();
            ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.popup_list);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // the dialogs' cooldown
            choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 0);   // notes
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
        }
    }
}
