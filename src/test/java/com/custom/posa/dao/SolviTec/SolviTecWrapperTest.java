/*
 * Drives cash payments through SolviTecWrapper's static entry points against local keeper servers,
 * one per model, and checks what the till sees through the OnCallBackPOST callbacks and
 * StaticState. Each test points the shared settings in StaticState.Impostazioni at its server with
 * pointAt, which first closes whatever connection a previous test left. The helpers pay,
 * twoPayments and stopAfterAFiver start a payment, wait until the keeper has opened its cash,
 * insert pieces in cents on the keeper side and then poll for the outcome while running the main
 * looper. Outcomes are asserted on the callbacks and on the keeper's recycler, returned and change
 * counts.
 */
package com.custom.posa.dao.SolviTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.custom.posa.R;
import com.custom.posa.StaticState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.CashlogyStandIn;
import standin.CashmaticStandIn;
import standin.ChsCustomStandIn;
import standin.ChsStandIn;
import standin.KeeperCash;
import standin.VneStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Cash payments on each cash-keeper model through SolviTecWrapper and its drivers (CHS
 * over CkSocket, Cashlogy over TCP, Cashmatic and VNE over HTTPS, the CHS 200 custom protocol).
 * The payment screen is behind the cash-keeper licence feature (110), so the wrapper is driven
 * as that screen drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class SolviTecWrapperTest {

    /**
     * Records every callback the wrapper makes for one payment. The flags polled by waitFor are
     * volatile, so the polling loop sees a write made on another thread.
     */
    static final class Payment implements SolviTecWrapper.OnCallBackPOST {
        final List<Double> updates = new ArrayList<>();
        final List<String> infos = new ArrayList<>();
        volatile boolean done;
        volatile String error;
        volatile double inserted;   // the cash the till books when it is told the payment is done

        public void onCallBackResponseUpdate(double progress) { updates.add(progress); }
        /**
         * Copies StaticState.CHS_inserted at the moment of completion, because the next payment
         * overwrites that shared static; twoPayments compares this copy with the amount the model
         * books.
         */
        public void onCallBackResponse() { inserted = StaticState.CHS_inserted; done = true; }
        public void onCallBackInfoMessage(String text) { infos.add(text); }
        public void onCallBackError(String e) { error = e; }

        /**
         * Polls the condition for up to 10 seconds and idles the main looper on each turn, so work
         * the wrapper posts there gets to run. On timeout it just returns, so every caller asserts
         * the outcome itself afterwards.
         */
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
        // The activity field is set too, because the stopAfterAFiver and pay helpers run their
        // payments against it.
        Activity a = activity = Robolectric.buildActivity(Activity.class).setup().get();
        SolviTecWrapper.setSolviTecModel(SolviTecWrapper.SolviTecModelEnum.CHS);
        StaticState.Impostazioni.solviTecENABLE = true;
        StaticState.Impostazioni.solviTecIP = "127.0.0.1";

        // A keeper set up with another security seed refuses the till.
        try (ChsStandIn other = new ChsStandIn(4711)) {
            StaticState.Impostazioni.solviTecPORT = other.getPort();
            // Cleared so that the wrapper opens a new connection to this port instead of reusing
            // the static one.
            StaticState.socketCHS = null;
            Payment p = new Payment();
            SolviTecWrapper.posaPaymentExecute(a, 8.50, p);
            p.waitFor(() -> p.error != null);
            assertNotNull(p.error);
            // A keeper that refused the till must never receive a command starting with $51.
            assertTrue(other.commands().stream().noneMatch(c -> c.startsWith("$51")));
        }

        try (ChsStandIn chs = new ChsStandIn(0)) {
            // Ten 50-cent coins give the recycler the 1.50 change that 10.00 against 8.50 needs.
            chs.cash.load(50, 10);
            StaticState.Impostazioni.solviTecPORT = chs.getPort();
            StaticState.socketCHS = null;
            Payment p = new Payment();
            SolviTecWrapper.posaPaymentExecute(a, 8.50, p);
            // Waits for the command that carries 850, the 8.50 in cents, so no cash goes in before
            // the keeper has been asked for it.
            p.waitFor(() -> chs.commands().contains("$51|850#") || p.error != null);
            assertEquals(null, p.error);
            chs.cash.insert(500);
            // Each insert is awaited as its own update, so updates reads 5.0 and then 10.0, the
            // running total in euros.
            p.waitFor(() -> p.updates.size() == 1);
            chs.cash.insert(500);
            p.waitFor(() -> p.done);
            assertTrue(p.done);
            assertEquals(java.util.Arrays.asList(5.0, 10.0), p.updates);
            assertEquals(10.0, StaticState.CHS_inserted, 0.001);
            // 1000 cents in for 850 asked leaves 150 cents handed back.
            assertEquals(150, chs.cash.change);

            // The same connection then serves a stopped payment and after it a full one.
            Payment stopped = stopAfterAFiver(chs.cash, true);
            assertEquals(a.getString(R.string.solvitec_cash_abort), stopped.error);
            assertEquals(5.0, StaticState.CHS_change, 0.001);   // the note handed back
            assertEquals(2, chs.cash.recycler(500));   // as before it: the first payment's two notes
            Payment next = pay(chs.cash, 4.00, 200, 200);
            assertNull(next.error);
            assertTrue(next.done);
            // Closed and cleared so that no later test finds this connection in the static field.
            StaticState.socketCHS.Disconnect();
            StaticState.socketCHS = null;
        }
    }

    @Test
    public void aChsKeeperWhoseRepliesComeInPiecesTakesThePayment() throws Exception {
        try (ChsStandIn chs = new ChsStandIn(0)) {
            chs.pieceGap = 50;   // each reply and event reaches the till in two pieces
            keeper(SolviTecWrapper.SolviTecModelEnum.CHS, "127.0.0.1", chs.getPort());
            Payment p = pay(chs.cash, 4.00, 200, 200);
            assertNull(p.error);
            assertTrue(p.done);
            // One update per 2.00 coin even though every reply came in two pieces, so the till
            // joins the pieces before reading them.
            assertEquals(Arrays.asList(2.0, 4.0), p.updates);
            SolviTecWrapper.posaSolviTecClose();
        }
    }

    @Test
    public void aCashlogyTakesTwoPayments() throws Exception {
        try (CashlogyStandIn keeper = new CashlogyStandIn()) {
            keeper(SolviTecWrapper.SolviTecModelEnum.CASHLOGY, "127.0.0.1", keeper.getPort());
            twoPayments(keeper.cash, 10.00);
            // containsAll checks that these four commands were sent during the two payments, in
            // whatever order.
            assertTrue(keeper.commands.containsAll(Arrays.asList("#B#0#", "#Q#", "#J#", "#P#150#")));
        }
    }

    @Test
    public void aCashlogyPaymentStoppedGivesBackWhatWasPutIn() throws Exception {
        try (CashlogyStandIn keeper = new CashlogyStandIn()) {
            keeper(SolviTecWrapper.SolviTecModelEnum.CASHLOGY, "127.0.0.1", keeper.getPort());
            // Change coins are loaded even though the stopped payment ends with no sale.
            keeper.load(50, 10);
            StaticState.CHS_change = 0d;   // as the payment window sets it
            Payment stopped = stopAfterAFiver(keeper.cash, true);
            assertEquals("Operazione annullata", stopped.error);
            assertEquals(5.0, StaticState.CHS_change, 0.001);
            // The command sent right after #J# must be #P#500#, matching the 5.00 booked as change
            // and the empty 500 drawer checked next.
            assertEquals("#P#500#", keeper.commands.get(keeper.commands.indexOf("#J#") + 1));
            assertEquals(0, keeper.recycler(500));
            assertEquals(10, keeper.recycler(50));

            Payment next = pay(keeper.cash, 4.00, 200, 200);
            assertNull(next.error);
            assertTrue(next.done);
            // The stopped payment stays unpaid even after the next payment completes.
            assertFalse(stopped.done);
            // Only the next payment's two 200 coins are in that drawer.
            assertEquals(2, keeper.recycler(200));
            SolviTecWrapper.posaSolviTecClose();
        }
    }

    @Test
    public void aCashlogyThatDropsTheInhibitsCommandReportsAnError() throws Exception {
        // A server that accepts each connection and closes it at once, so every command the till
        // sends goes unanswered.
        try (ServerSocket mute = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            // The loop ends only when accept throws after the socket is closed, so the thread is a
            // daemon and cannot keep the JVM running.
            Thread t = new Thread(() -> { try { while (true) mute.accept().close(); } catch (IOException e) { } });
            t.setDaemon(true);
            t.start();
            keeper(SolviTecWrapper.SolviTecModelEnum.CASHLOGY, "127.0.0.1", mute.getLocalPort());
            StaticState.socketCashlogy = new SolviTecCashlogy("127.0.0.1", mute.getLocalPort(), false);   // initialised before
            Payment p = new Payment();
            // The dropped connection must surface as the solvitec_error_inhibits text through
            // onCallBackError.
            SolviTecWrapper.posaSolviTecInhibits(activity, "", "0,2,0", p);
            p.waitFor(() -> p.error != null);
            assertEquals(activity.getString(R.string.solvitec_error_inhibits), p.error);
            SolviTecWrapper.posaSolviTecClose();
        }
    }

    @Test
    public void anOldProtocolChsEventWithParametersReachesTheAsyncListener() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (ServerSocket chs = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            SolviTecChsClient client = new SolviTecChsClient(activity, "127.0.0.1", chs.getLocalPort(), null);
            List<SolviTecMessage> events = new ArrayList<>();
            client.setEventAsyncListener(events::add, activity);
            try (Socket s = chs.accept()) {
                // A raw old-protocol event written on the accepted socket: command 105 with two
                // pipe-separated parameters.
                s.getOutputStream().write("$105|1|500#".getBytes());
                // A fresh Payment is used only for its waitFor loop.
                new Payment().waitFor(() -> !events.isEmpty());
            }
            // The client is cancelled before the asserts, so exactly the one event written must
            // have been parsed.
            client.cancelSocket();
            assertEquals(1, events.size());
            assertEquals("105", events.get(0).Cmd);
            assertEquals(Arrays.asList("1", "500"), events.get(0).Params);
        }
    }

    @Test
    public void aCashmaticTakesTwoPayments() throws Exception {
        try (CashmaticStandIn keeper = new CashmaticStandIn("cassa", "segreta")) {
            // The same user name and password the keeper server was built with, so the till's
            // requests are accepted.
            StaticState.Impostazioni.solviTecUserName = "cassa";
            StaticState.Impostazioni.solviTecPassword = "segreta";
            keeper(SolviTecWrapper.SolviTecModelEnum.CASHMATIC, "127.0.0.1", keeper.getPort());
            twoPayments(keeper.cash, 10.00);
        }
    }

    @Test
    public void aCashmaticPaymentStoppedGivesTheMoneyBack() throws Exception {
        try (CashmaticStandIn keeper = new CashmaticStandIn("cassa", "segreta")) {
            StaticState.Impostazioni.solviTecUserName = "cassa";
            StaticState.Impostazioni.solviTecPassword = "segreta";
            keeper(SolviTecWrapper.SolviTecModelEnum.CASHMATIC, "127.0.0.1", keeper.getPort());
            keeper.cash.load(500, 2);
            // A sorted copy taken before the payment, to prove the cancel left every drawer as it
            // was loaded.
            Map<Integer, Integer> before = new TreeMap<>(keeper.cash.recycler);
            Payment stopped = stopAfterAFiver(keeper.cash, true);
            // The error starts with the abort text and carries the refunded 5.00 after the
            // money_cancel_ticket label.
            assertTrue(stopped.error.trim().startsWith(activity.getString(R.string.solvitec_cash_abort)));
            assertTrue(stopped.error.contains(activity.getString(R.string.money_cancel_ticket) + " 5.00"));
            assertTrue(keeper.commands.contains("api/transaction/CancelPayment"));
            assertEquals(before, keeper.cash.recycler);
            Payment next = pay(keeper.cash, 4.00, 200, 200);
            assertNull(next.error);
            assertTrue(next.done);
            SolviTecWrapper.posaSolviTecClose();
        }
    }

    @Test
    public void aVneTakesTwoPayments() throws Exception {
        try (VneStandIn keeper = new VneStandIn()) {
            // This model is reached by the address the server reports, so the port is left at 0.
            keeper(SolviTecWrapper.SolviTecModelEnum.VNE, keeper.address(), 0);
            twoPayments(keeper.cash, 10.00);
        }
    }

    @Test
    public void aChs200TakesTwoPayments() throws Exception {
        try (ChsCustomStandIn keeper = new ChsCustomStandIn()) {
            keeper(SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM, "127.0.0.1", keeper.getPort());
            twoPayments(keeper.cash, 8.50);   // its keeper reports no amount put in: the amount is booked
            // The first command sent must be 1101-00000850, which carries the 850 cents of the
            // payment.
            assertEquals("1101-00000850", keeper.commands.get(0));

            Payment stopped = stopAfterAFiver(keeper.cash, false);   // its keeper reports no amount put in
            // Without updates from this keeper, the test waits for the keeper to close its cash
            // instead.
            stopped.waitFor(() -> !keeper.cash.isOpen());
            assertEquals(activity.getString(R.string.solvitec_error_inhibits), stopped.error);
            assertEquals(500, keeper.cash.change);   // the 5,00 handed back
            assertEquals(0, keeper.cash.recycler(500));
            Payment next = pay(keeper.cash, 4.00, 200, 200);
            assertNull(next.error);
            assertTrue(next.done);
            // Four 200 coins: two from the exact payment in twoPayments and two from this one.
            assertEquals(4, keeper.cash.recycler(200));
            SolviTecWrapper.posaSolviTecClose();
        }
    }

    /**
     * The activity built by the last keeper call. The payment helpers start their payments on it
     * and read its strings.
     */
    private Activity activity;

    /**
     * A fresh activity per test, then the shared settings are pointed at the keeper.
     */
    private void keeper(SolviTecWrapper.SolviTecModelEnum model, String ip, int port) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pointAt(model, ip, port);
    }

    /** Points the settings at the keeper, with no connection left from another test. */
    public static void pointAt(SolviTecWrapper.SolviTecModelEnum model, String ip, int port) {
        SolviTecWrapper.posaSolviTecClose();
        SolviTecWrapper.setSolviTecModel(model);
        StaticState.Impostazioni.solviTecENABLE = true;
        StaticState.Impostazioni.solviTecIP = ip;
        StaticState.Impostazioni.solviTecPORT = port;
    }

    /**
     * 8.50 paid with a 100-euro note the keeper hands back and a 10-euro note (1.50 change from its
     * recycler), then 4.00 with two 2-euro coins (no change, so no change text); the first is
     * booked with {@code booked} as its cash, the second with 4.00.
     */
    private void twoPayments(KeeperCash cash, double booked) throws Exception {
        // Ten 0.50 and ten 1.00 coins. The 1.50 change is paid as one of each, which the two
        // counts of 9 below check.
        cash.load(50, 10);
        cash.load(100, 10);
        Payment p = pay(cash, 8.50, 10000, 1000);
        assertNull(p.error);
        assertTrue(p.done);
        // Only the 100-euro note is handed back, and it comes back whole.
        assertEquals(Arrays.asList(10000), cash.returned);
        assertEquals(9, cash.recycler(100));
        assertEquals(9, cash.recycler(50));
        // The 10-euro note stays in the recycler.
        assertEquals(1, cash.recycler(1000));
        // The booked amount depends on the model: 10.00 where the keeper reports the cash put in,
        // 8.50 where it does not.
        assertEquals(booked, p.inserted, 0.001);

        Payment q = pay(cash, 4.00, 200, 200);
        assertNull(q.error);
        assertTrue(q.done);
        assertEquals(4.00, q.inserted, 0.001);
        // An exact 4.00 leaves no change, so no info message may contain the resto_da_ridare text.
        assertFalse(q.infos.toString().contains(activity.getString(R.string.resto_da_ridare)));
        assertEquals(2, cash.recycler(200));
        // The exact payment leaves the 0.50 drawer untouched.
        assertEquals(9, cash.recycler(50));
        SolviTecWrapper.posaSolviTecClose();
    }

    /**
     * 8,50 stopped after a 5-euro note (once the program has seen it, where the keeper reports it),
     * as the payment window's Cancel stops it: it ends with an error, never as paid.
     */
    private Payment stopAfterAFiver(KeeperCash cash, boolean reported) throws InterruptedException {
        Payment stopped = new Payment();
        SolviTecWrapper.posaPaymentExecute(activity, 8.50, stopped);
        // The 500 is inserted only once the keeper has opened its cash, so it lands inside this
        // payment.
        stopped.waitFor(cash::isOpen);
        cash.insert(500);
        // Where the keeper reports inserts, the stop waits for the 5.0 update so the cancel finds
        // money already in.
        if (reported) stopped.waitFor(() -> stopped.updates.contains(5.0));
        SolviTecWrapper.posaCHSDisable(activity);
        stopped.waitFor(() -> stopped.error != null);
        // A stop must never end with onCallBackResponse.
        assertFalse(stopped.done);
        return stopped;
    }

    /**
     * Starts a payment and waits until the keeper opens its cash or an error comes early. It then
     * inserts each piece, in cents and in the order given, and waits for the end. A timeout
     * returns silently, so callers assert done and error themselves.
     */
    private Payment pay(KeeperCash cash, double amount, int... pieces) throws InterruptedException {
        Payment p = new Payment();
        SolviTecWrapper.posaPaymentExecute(activity, amount, p);
        // The error check lets a payment refused at the start return without inserting into a
        // closed cash.
        p.waitFor(() -> cash.isOpen() || p.error != null);
        for (int c : pieces) cash.insert(c);
        p.waitFor(() -> p.done || p.error != null);
        return p;
    }
}
