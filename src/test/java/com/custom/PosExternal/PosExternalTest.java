/*
 * Exercises the ECR amount exchange over Ethernet with protocol P17 against CardTerminalStandIn, a
 * local card terminal listening on a port. The exchange helper configures PosExternal from the
 * static settings, as the summary-invoice screen does, starts MoneyExchage, and pumps the main
 * looper until the callback delivers a response or ten seconds pass. The first test pays an amount
 * and then has a larger one declined, with the error shown in a popup. The second points PoSP17 at
 * a port nobody listens on and expects a single failure.
 */
package com.custom.PosExternal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import android.widget.TextView;

import com.custom.posa.R;
import com.custom.posa.StaticState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.CardTerminalStandIn;

/**
 * ECR-PoS amount exchange: the amount goes to the card terminal set in the settings as
 * the summary-invoice screen sends it, and the terminal's outcome comes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class PosExternalTest {

    /**
     * Filled by the exchange callback and cleared at the start of each exchange, so every call
     * returns only its own response.
     */
    private final List<PosExchangeResponse> results = new ArrayList<>();

    /**
     * The amount is an eight-digit string in the smallest currency unit: "00001234" reaches the
     * terminal as 1234.
     */
    private PosExchangeResponse exchange(Activity screen, String amountCents) throws InterruptedException {
        results.clear();
        // as UtilityFattRiepActivity.doScambioImporto
        PosExternal pos = new PosExternal(PosExternal.PosConnection.ETHERNET, PosExternal.PosProtocol.P17);
        pos.setIp(StaticState.Impostazioni.IP_Scambio_Importo);
        pos.setPort(StaticState.Impostazioni.Port_Scambio_Importo);
        pos.MoneyExchage(screen, null, amountCents, "", new PosExternal.PosExternalCallback() {
            @Override
            public void PosExternalResult(PosExchangeResponse response) {
                results.add(response);
            }

            @Override
            public void PosExternalUpdate(String msgText) {
            }
        });
        // Idling the main looper and sleeping in turn lets main-looper tasks run while other work
        // advances; the loop stops at the first response or after ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // the screen's time passes too
            Thread.sleep(50);
        }
        // Each exchange must produce exactly one response; none means the wait timed out.
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void amountIsPaidOnTheTerminalAndADeclineComesBackAsAnError() throws Exception {
        // A terminal with id 12345678 and a card balance of 5000, closed when the test ends.
        try (CardTerminalStandIn terminal = new CardTerminalStandIn("12345678", 5000)) {
            StaticState.Impostazioni.IP_Scambio_Importo = "localhost";
            StaticState.Impostazioni.Port_Scambio_Importo = String.valueOf(terminal.getPort());
            // The card type the terminal reports; the response decodes '2' as CreditCard.
            terminal.cardType = '2';
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

            PosExchangeResponse ok = exchange(screen, "00001234");
            assertFalse(ok.errorPresent);
            assertEquals("12345678", ok.tid);
            assertEquals("00", ok.transResult);
            assertEquals(terminal.transactions().get(0).authCode, ok.authCode);
            assertEquals(PosExchangeResponse.CardType.CreditCard, ok.cardType);
            // The terminal booked 1234, leaving 5000 - 1234 = 3766.
            assertEquals(1234, terminal.transactions().get(0).amount);
            assertEquals(5000 - 1234, terminal.balance);

            // 5000 exceeds the 3766 left, so the terminal refuses it and books no second
            // transaction.
            PosExchangeResponse declined = exchange(screen, "00005000");
            assertTrue(declined.errorPresent);
            assertEquals("FONDI INSUFFICIENTI", declined.tranErrDesc.trim());
            assertEquals(1, terminal.transactions().size());
            // The same error text is also shown in the two-button popup on the screen.
            TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.a5_popup_2bt_text);
            assertEquals("FONDI INSUFFICIENTI", shown.getText().toString());
        }
    }

    /** A P17 closing while the terminal is off: the refused connection comes back as a failure. */
    @Test
    public void terminalThatCannotBeReachedIsReportedAsAFailure() throws Exception {
        // Binding port 0 gets a free port and closing the socket again leaves it unused, so the
        // connection is refused.
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        List<Boolean> outcomes = new ArrayList<>();
        PoSP17 pos = new PoSP17();
        pos.ipAddress = "127.0.0.1";
        pos.port = String.valueOf(closedPort);
        pos.setPaymentResult((result, object) -> outcomes.add(result));
        // A closing sends a zero amount.
        pos.functionExchange(Robolectric.buildActivity(Activity.class).setup().get(), null, "00000000", "", PoSP17.FUNCTION_TYPE.CLOSING);
        long end = System.currentTimeMillis() + 10000;
        while (outcomes.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // Exactly one outcome, false: the refused connection is reported once and not retried as a
        // success.
        assertEquals(List.of(false), outcomes);
    }
}
