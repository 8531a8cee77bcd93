/*
 * Covers the PostePay settings screen in two ways. One test saves the six text fields into
 * preferences. The other loads the shop's payment history from a local PostePay server when the
 * screen opens. With a secret that has a trailing blank, the server returns no transaction list
 * and the progress bar stays visible; with the exact secret, both seeded payments are listed.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PostePayServerStandIn;

/**
 * The PostePay merchant credentials and server are saved (the server pointed at a closed
 * local port), and the shop's payment history is read from a stand-in server. Offered only with
 * feature 108; opened here behind that gate.
 */
@RunWith(RobolectricTestRunner.class)
public class PostepaySettingsActivityTest {

    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void credentialsAndServerAreSaved() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        // Set before the activity is built, so anything the screen requests on opening goes to
        // this address rather than to a saved one.
        StaticState.Impostazioni.posteServer = "http://127.0.0.1:1/";
        PostepaySettingsActivity a = Robolectric.buildActivity(PostepaySettingsActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.editTextID)).setText("M001");
        ((EditText) a.findViewById(R.id.editTextShopID)).setText("S01");
        ((EditText) a.findViewById(R.id.editTextSecret)).setText("segreto");
        ((EditText) a.findViewById(R.id.editTextServerPoste)).setText("https://poste.example/");
        ((EditText) a.findViewById(R.id.editTextTerminalId)).setText("T9");
        ((EditText) a.findViewById(R.id.editTextVendor)).setText("V1");
        // The save button is found by its localised label.
        AspettoHomeActivityTest.click(AspettoHomeActivityTest.root(a), a.getString(R.string.Salva));
        assertTrue(a.isFinishing());
        // Each field maps to its own preference key.
        assertEquals("M001", CudroidPreferenceTest.pref("posteMerchantId"));
        assertEquals("S01", CudroidPreferenceTest.pref("posteShopId"));
        assertEquals("segreto", CudroidPreferenceTest.pref("posteSecret"));
        // The server field is saved as typed, replacing the address that was set before the screen
        // opened.
        assertEquals("https://poste.example/", CudroidPreferenceTest.pref("posteServer"));
        assertEquals("T9", CudroidPreferenceTest.pref("posteTerminalId"));
        assertEquals("V1", CudroidPreferenceTest.pref("posteVendor"));
    }

    @Test
    public void theShopsPaymentHistoryIsListed() throws Exception {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        try (PostePayServerStandIn poste = new PostePayServerStandIn("M01", "S3CR3T")) {
            // Seeds two earlier payments for the same shop and terminal: 1250 with status success
            // and 400 with status rejected.
            poste.paidEarlier("SHOP1", "T1", 1765000000000L, 1250, "success");
            poste.paidEarlier("SHOP1", "T1", 1765003600000L, 400, "rejected");
            StaticState.Impostazioni.posteServer = poste.url();
            StaticState.Impostazioni.posteMerchantId = "M01";
            StaticState.Impostazioni.posteShopId = "SHOP1";
            StaticState.Impostazioni.posteSecret = "S3CR3T ";   // a stray blank in the secret
            PostepaySettingsActivity wrong = Robolectric.buildActivity(PostepaySettingsActivity.class).setup().get();
            // history is assigned once the request completes, and with the mismatched secret it
            // carries no transaction list.
            PagamentiActivityTest.waitFor(() -> wrong.history != null);
            assertEquals(null, wrong.history.getTransaction_history());
            // No list was loaded, so the progress bar is never hidden.
            assertEquals(View.VISIBLE, wrong.findViewById(R.id.pb_history).getVisibility());

            StaticState.Impostazioni.posteSecret = "S3CR3T";
            // A second screen, built after the secret is corrected, repeats the same request.
            PostepaySettingsActivity a = Robolectric.buildActivity(PostepaySettingsActivity.class).setup().get();
            ListView list = a.findViewById(R.id.lvHistoryPP);
            // The adapter is set only after the history arrives.
            PagamentiActivityTest.waitFor(() -> list.getAdapter() != null);
            assertEquals(View.GONE, a.findViewById(R.id.pb_history).getVisibility());
            // Both seeded payments are listed, the rejected one included.
            assertEquals(2, list.getAdapter().getCount());
            // Row 1 holds the second seeded payment.
            View row = list.getAdapter().getView(1, null, list);
            // The row shows the status text exactly as the server returned it.
            assertEquals("rejected", ((TextView) row.findViewById(R.id.pp_history_status)).getText().toString());
            // 400 is shown as 4.00, so the amount is displayed divided by 100. The expected text
            // is built with String.format in the default locale, so it uses that locale's decimal
            // separator.
            assertTrue(((TextView) row.findViewById(R.id.pp_history_value)).getText().toString().startsWith(String.format("%.2f", 4.0)));
        }
    }
}
