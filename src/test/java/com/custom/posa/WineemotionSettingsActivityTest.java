/*
 * Robolectric test of the WineEmotion settings screen. It submits a rejected totem id, then a
 * rejected passphrase, and finally a valid pair. A refused submit leaves the activity open; an
 * accepted one finishes it and writes the enable flag, the totem id and the passphrase to the
 * preferences.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The WineEmotion totem link is checked and saved to the preferences. */
@RunWith(RobolectricTestRunner.class)
public class WineemotionSettingsActivityTest {

    /**
     * Undoes, after each test, the settings that till changed.
     */
    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void anInvalidTotemIsRejectedAndAValidOneSaved() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        WineemotionSettingsActivity a = Robolectric.buildActivity(WineemotionSettingsActivity.class).setup().get();
        ((CheckBox) a.findViewById(R.id.checkBoxWineemotionEnable)).setChecked(true);
        ((EditText) a.findViewById(R.id.editTextPassphrase)).setText("vino rosso");
        ((EditText) a.findViewById(R.id.editTextTotemId)).setText("100");
        a.findViewById(R.id.dialogButtonOK).performClick();
        // A totem id of 100 is refused and explained in an alert, and the screen stays open.
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.wineemotion_totem_id_ivalid),
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) a.findViewById(R.id.editTextPassphrase)).setText("vino\u00e8");
        ((EditText) a.findViewById(R.id.editTextTotemId)).setText("7");
        // Totem id 7 passes later, so what keeps the screen open here is the passphrase ending in
        // a non-ASCII character.
        a.findViewById(R.id.dialogButtonOK).performClick();
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.editTextPassphrase)).setText("vino rosso");
        // Only the passphrase changes; the totem id 7 typed before is kept.
        a.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(a.isFinishing());
        // The checked box is stored as the string "TRUE".
        assertEquals("TRUE", CudroidPreferenceTest.pref("wineEmotionEnable"));
        assertEquals("7", CudroidPreferenceTest.pref("wineEmotionTotemId"));
        assertEquals("vino rosso", CudroidPreferenceTest.pref("wineEmotionPassphrase"));
    }
}
