/*
 * Drives the online-orders settings screen under Robolectric and reads the results back through
 * CudroidPreferenceTest.pref. The test fills the screen's fields with padded, blank and malformed
 * values and presses OK. A second screen is then built to check how a blank interval and an
 * overflowing slot count are handled. AspettoHomeActivityTest.restore runs after the test to put
 * the shared settings back.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The online-orders account (slug, salt, env), sync interval, service hours and slots are saved. */
@RunWith(RobolectricTestRunner.class)
public class DeliveraSettingsActivityTest {

    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void theAccountAndServiceHoursAreSavedAndShippingNeedsItsLicence() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        DeliveraSettingsActivity a = Robolectric.buildActivity(DeliveraSettingsActivity.class).setup().get();
        // takeaway shipping (feature 114) is not offered without a licence
        assertEquals(View.GONE, a.findViewById(R.id.layoutSettingsAsporto).getVisibility());
        ((EditText) a.findViewById(R.id.editTextEnv)).setText(" prod ");
        ((EditText) a.findViewById(R.id.editTextSlug)).setText("pizzeria-test");
        ((EditText) a.findViewById(R.id.editTextSalt)).setText("s4lt");
        ((EditText) a.findViewById(R.id.editTextMService)).setText("5");
        ((EditText) a.findViewById(R.id.editTextSlots)).setText("");
        ((EditText) a.findViewById(R.id.editTextStartServiceA)).setText("9:30");
        ((EditText) a.findViewById(R.id.editTextEndServiceA)).setText("boh");
        ((EditText) a.findViewById(R.id.editTextEndServiceB)).setText("");
        // The end time is read before OK is pressed, so the later assertion can show that the
        // malformed "boh" left the earlier stored value in place.
        String endA = CudroidPreferenceTest.pref("Delivera_endServiceA");
        a.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(a.isFinishing());
        // " prod " was typed with spaces on both sides, so the stored "prod" shows that the
        // environment is trimmed.
        assertEquals("prod", CudroidPreferenceTest.pref("Delivera_appEnv"));
        assertEquals("pizzeria-test", CudroidPreferenceTest.pref("Delivera_appDescriptorSlug"));
        assertEquals("s4lt", CudroidPreferenceTest.pref("Delivera_appDescriptorSalt"));
        assertEquals("5", CudroidPreferenceTest.pref("Delivera_syncPrintManager"));
        // The slot field was left empty, yet "15" is stored.
        assertEquals("15", CudroidPreferenceTest.pref("TimeSlotDelivera"));
        // Only the suffix is checked, because the stored start time carries text before " 9:30".
        assertTrue(CudroidPreferenceTest.pref("Delivera_startServiceA").endsWith(" 9:30"));
        assertEquals(endA, CudroidPreferenceTest.pref("Delivera_endServiceA")); // a typo keeps the stored time
        assertEquals("00:00", CudroidPreferenceTest.pref("Delivera_endServiceB")); // a blank field clears it
        // This second screen is built after the first has finished, so its fields load from the
        // preferences just written. Only the interval and the slot count are changed before OK is
        // pressed.
        a = Robolectric.buildActivity(DeliveraSettingsActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.editTextMService)).setText("");
        ((EditText) a.findViewById(R.id.editTextSlots)).setText("30000000000"); // too long for an int
        // The click has to complete even though the slot count does not fit an int. No assertion
        // is made on the stored slot value.
        a.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals("5", CudroidPreferenceTest.pref("Delivera_syncPrintManager")); // a blank interval keeps the stored one
    }
}
