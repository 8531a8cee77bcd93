/*
 * Drives the amount-exchange settings screen against a local card-terminal server. An invalid
 * address stops the exchange from being switched on. A connection test with a valid address fills
 * in the terminal id and the connected message. Saving writes the mode, switch, address and port
 * to preferences.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.CardTerminalStandIn;

/**
 * Amount exchange with a card terminal over TCP (PoSP17): the test exchange reaches the
 * terminal (the card-terminal stand-in) and shows its id; a wrong address is refused when the
 * exchange is switched on; the settings are saved. Offered only with feature 109; opened here
 * behind that gate.
 */
@RunWith(RobolectricTestRunner.class)
public class PosExchangeSettingsActivityTest {

    /**
     * Runs after the test so the till configuration set up by AspettoHomeActivityTest.till does
     * not leak into later tests.
     */
    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void testExchangeReachesTheTerminalAndTheSettingsAreSaved() throws Exception {
        // The try-with-resources closes the terminal server when the test ends, even when an
        // assertion fails, and the server reports "12345678" as its terminal id.
        try (CardTerminalStandIn pos = new CardTerminalStandIn("12345678", 5000)) {
            // Sets up the till state before the screen is built, because the screen reads it when
            // it opens.
            AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
            PosExchangeSettingsActivity a = Robolectric.buildActivity(PosExchangeSettingsActivity.class).setup().get();
            ((Spinner) a.findViewById(R.id.spinner_pos_exchange_mode)).setSelection(0);
            // Runs the spinner's pending selection callback so mode 0 is applied before the fields
            // are edited.
            ShadowLooper.idleMainLooper();
            CheckBox enable = a.findViewById(R.id.cbAbilitaPos);
            // Starts unchecked so that the later setChecked(true) is a real change that triggers
            // the address check.
            enable.setChecked(false);
            ((EditText) a.findViewById(R.id.et_ip)).setText("127.0.0.300");
            ((EditText) a.findViewById(R.id.et_port)).setText(String.valueOf(pos.getPort()));
            // Advances the main looper by 100 ms so work queued by the text changes runs before
            // the switch is flipped.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            // The last octet, 300, is above 255, so the screen refuses to switch the exchange on.
            enable.setChecked(true);
            assertFalse(enable.isChecked());
            // The refusal shows a dialog, which is dismissed so it is not picked up as the
            // confirmation dialog below.
            AspettoHomeActivityTest.dialog().dismiss();

            ((EditText) a.findViewById(R.id.et_ip)).setText("127.0.0.1");
            // Clicks the button that carries this label anywhere under the activity's root view.
            AspettoHomeActivityTest.click(AspettoHomeActivityTest.root(a), a.getString(R.string.Testa_Connessione));
            // The connection test asks for confirmation in a dialog before it runs.
            Dialog ask = AspettoHomeActivityTest.dialog();
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // dialog cool-down
            ask.findViewById(R.id.a5_popup_2bt_bt2).performClick(); // go on with the test
            // Sets a 15 s deadline because the exchange runs off the main thread and its result
            // has to be posted back to the UI.
            long end = System.currentTimeMillis() + 15000;
            TextView result = a.findViewById(R.id.txtPosConnResult);
            while (!result.getText().toString().equals(a.getString(R.string.pos_connector_conn))
                    && !result.getText().toString().equals(a.getString(R.string.pos_connector_noconn))
                    && System.currentTimeMillis() < end) {
                // Sleeps 50 ms, then idles the looper so any result posted meanwhile reaches the
                // text view.
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // The id shown comes from the terminal's reply, so it matches the id the server was
            // created with.
            assertEquals("12345678", ((TextView) a.findViewById(R.id.txtTerminalId)).getText().toString());
            assertEquals(a.getString(R.string.pos_connector_conn), result.getText().toString());
            assertEquals(View.VISIBLE, a.findViewById(R.id.llConnResp).getVisibility());

            // With the valid address now in place, switching on is accepted.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            enable.setChecked(true);
            assertTrue(enable.isChecked());
            // Saving finishes the screen and persists the values at the same time.
            AspettoHomeActivityTest.click(AspettoHomeActivityTest.root(a), "Salva");
            assertTrue(a.isFinishing());
            // Spinner position 0 is stored as the string "0", and the switch is stored as "TRUE".
            assertEquals("0", CudroidPreferenceTest.pref("PosExchangeMode"));
            assertEquals("TRUE", CudroidPreferenceTest.pref("Enable_Scambio_Importo"));
            assertEquals("127.0.0.1", CudroidPreferenceTest.pref("IP_Scambio_Importo"));
            assertEquals(String.valueOf(pos.getPort()), CudroidPreferenceTest.pref("Port_Scambio_Importo"));
        }
    }
}
