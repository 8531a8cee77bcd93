/*
 * Fills the notification mail form and checks that OK closes the screen and writes each field to
 * its emailNotify preference.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notification mail account is saved to the emailNotify* preferences. */
@RunWith(RobolectricTestRunner.class)
public class MailSettingsActivityTest {

    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void theAccountIsSavedOnOk() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        MailSettingsActivity a = Robolectric.buildActivity(MailSettingsActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.editTextEmail)).setText("cassa@negozio.example");
        ((EditText) a.findViewById(R.id.editTextPwd)).setText("segreta");
        ((EditText) a.findViewById(R.id.editTextServer)).setText("smtp.negozio.example");
        ((EditText) a.findViewById(R.id.editTextTimer)).setText("30");
        // The timer is stored as the same text, "30", not as a number.
        a.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(a.isFinishing());
        assertEquals("cassa@negozio.example", CudroidPreferenceTest.pref("emailNotifyEmail"));
        assertEquals("segreta", CudroidPreferenceTest.pref("emailNotifyPwd"));
        assertEquals("smtp.negozio.example", CudroidPreferenceTest.pref("emailNotifyServer"));
        assertEquals("30", CudroidPreferenceTest.pref("emailNotifyTimer"));
    }
}
