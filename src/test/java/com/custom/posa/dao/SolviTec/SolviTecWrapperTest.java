package com.custom.posa.dao.SolviTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.custom.posa.StaticState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.ChsStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Job 139: a cash payment on a CHS cash keeper through SolviTecWrapper and its CkSocket driver.
 * The payment screen is behind the cash-keeper licence feature (110), so the wrapper is driven
 * as that screen drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class SolviTecWrapperTest {

    static final class Payment implements SolviTecWrapper.OnCallBackPOST {
        final List<Double> updates = new ArrayList<>();
        volatile boolean done;
        volatile String error;

        public void onCallBackResponseUpdate(double progress) { updates.add(progress); }
        public void onCallBackResponse() { done = true; }
        public void onCallBackInfoMessage(String text) { }
        public void onCallBackError(String e) { error = e; }

        void waitFor(java.util.function.BooleanSupplier c) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!c.getAsBoolean() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        }
    }

    @Test
    public void theCashKeeperTakesThePaymentAndGivesTheChange() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SolviTecWrapper.setSolviTecModel(SolviTecWrapper.SolviTecModelEnum.CHS);
        StaticState.Impostazioni.solviTecENABLE = true;
        StaticState.Impostazioni.solviTecIP = "127.0.0.1";

        // A keeper set up with another security seed refuses the till.
        try (ChsStandIn other = new ChsStandIn(4711)) {
            StaticState.Impostazioni.solviTecPORT = other.getPort();
            StaticState.socketCHS = null;
            Payment p = new Payment();
            SolviTecWrapper.posaPaymentExecute(a, 8.50, p);
            p.waitFor(() -> p.error != null);
            assertNotNull(p.error);
            assertTrue(other.commands().stream().noneMatch(c -> c.startsWith("$51")));
        }

        try (ChsStandIn chs = new ChsStandIn(0)) {
            StaticState.Impostazioni.solviTecPORT = chs.getPort();
            StaticState.socketCHS = null;
            Payment p = new Payment();
            SolviTecWrapper.posaPaymentExecute(a, 8.50, p);
            p.waitFor(() -> chs.commands().contains("$51|850#") || p.error != null);
            assertEquals(null, p.error);
            chs.insert(500);
            p.waitFor(() -> p.updates.size() == 1);
            chs.insert(500);
            p.waitFor(() -> p.done);
            assertTrue(p.done);
            assertEquals(java.util.Arrays.asList(5.0, 10.0), p.updates);
            assertEquals(10.0, StaticState.CHS_inserted, 0.001);
            assertEquals(150, chs.change());
            StaticState.socketCHS.Disconnect();
            StaticState.socketCHS = null;
        }
    }
}
