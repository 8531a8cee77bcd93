/*
 * Opens the services preference fragment and clicks the button in the POS entry, which starts the
 * POS settings screen. It then toggles both checkboxes and checks that each click is written to
 * preferences straight away, with no save step.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * From the POS entry of Impostazioni → Servizi, the EFT-POS switches (POS on, merchant
 * receipt) are saved as they are clicked.
 */
@RunWith(RobolectricTestRunner.class)
public class PosSettingsActivityTest {

    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void eachSwitchIsSavedOnClick() {
        // Prepares the till configuration that the preference screens read; the @After hook undoes
        // it.
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        // Impostazioni → Servizi → the POS entry's button
        CudroidPreference prefs = Robolectric.buildActivity(CudroidPreference.class, new Intent(RuntimeEnvironment.getApplication(), CudroidPreference.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, CudroidPreference.PrefsServices.class.getName())).setup().get();
        while (shadowOf(prefs).getNextStartedActivity() != null) ;
        // Takes the first preference of the fragment's screen as the group that holds the services
        // entries.
        PreferenceGroup services = (PreferenceGroup) CudroidPreferenceTest.fragment(prefs).getPreferenceScreen().getPreference(0);
        // Finds the POS entry by its layout resource rather than its key, then inflates its view
        // against the preference list so the button inside can be clicked.
        for (int k = 0; k < services.getPreferenceCount(); k++)
            if (services.getPreference(k).getLayoutResource() == R.layout.docpossettings)
                CudroidPreferenceTest.clickButton(services.getPreference(k).getView(null, prefs.getListView()));
        // The button click must have started the POS settings screen, whose intent is reused to
        // build it.
        Intent i = shadowOf(prefs).getNextStartedActivity();
        assertEquals(PosSettingsActivity.class.getName(), i.getComponent().getClassName());
        PosSettingsActivity a = Robolectric.buildActivity(PosSettingsActivity.class, i).setup().get();
        CheckBox pos = a.findViewById(R.id.checkBoxPosEnable);
        CheckBox merchant = a.findViewById(R.id.checkBoxMerchantReceiptEnable);
        // The expected values are the opposite of the starting state, so the test holds whichever
        // way the preferences were left.
        boolean p = !pos.isChecked(), m = !merchant.isChecked();
        pos.performClick();
        merchant.performClick();
        // Booleans are stored as the strings "TRUE" and "FALSE".
        assertEquals(p ? "TRUE" : "FALSE", CudroidPreferenceTest.pref("Enable_POS"));
        assertEquals(m ? "TRUE" : "FALSE", CudroidPreferenceTest.pref("Enable_Pos_Merchant_Receipt"));
    }
}
