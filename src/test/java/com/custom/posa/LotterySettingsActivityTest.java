/*
 * Checks whether the Servizi preference page offers the receipt-lottery entry. services() opens
 * CudroidPreference straight on the services fragment, and lotteryEntry() finds the entry by its
 * layout resource. With no fiscal printer configured the entry is absent. With a printer answering
 * on a local port it is present, and clicking it starts LotterySettingsActivity, whose
 * lotteryStatus is then 0.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.FiscalPrinterStandIn;

/**
 * The receipt-lottery entry of the Servizi page appears only when the fiscal printer's
 * firmware answers the RT status the lottery needs (the printer stand-in), and opens the lottery
 * screen; with no printer answering it is not offered.
 */
@RunWith(RobolectricTestRunner.class)
public class LotterySettingsActivityTest {

    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void lotteryIsOfferedOnlyWithALotteryPrinterAndOpensItsScreen() throws Exception {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        // No printer is configured yet, so the entry must be missing; this screen is destroyed
        // before the second one is built.
        ActivityController<CudroidPreference> none = services();
        assertFalse(lotteryEntry(none.get()) != null);
        none.pause().stop().destroy();

        try (FiscalPrinterStandIn ecr = new FiscalPrinterStandIn()) {
            StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;
            // Only the type and the port are set here; the address comes from the till setup.
            StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
            CudroidPreference prefs = services().get();
            Preference entry = lotteryEntry(prefs);
            assertTrue(entry != null);
            while (shadowOf(prefs).getNextStartedActivity() != null) ;
            // Earlier starts are drained by the loop above, so the Intent taken next is the one
            // this click starts.
            CudroidPreferenceTest.clickButton(entry.getView(null, prefs.getListView()));
            Intent go = shadowOf(prefs).getNextStartedActivity();
            assertEquals(LotterySettingsActivity.class.getName(), go.getComponent().getClassName());
            LotterySettingsActivity a = Robolectric.buildActivity(LotterySettingsActivity.class, go).setup().get();
            // lotteryStatus is a field of the activity, read directly once setup() has run.
            assertEquals(0, a.lotteryStatus); // the stand-in's firmware reports the lottery off
        }
    }

    static ActivityController<CudroidPreference> services() {
        // EXTRA_SHOW_FRAGMENT makes the activity open directly on the services fragment.
        return Robolectric.buildActivity(CudroidPreference.class,
                new Intent(RuntimeEnvironment.getApplication(), CudroidPreference.class)
                        .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, CudroidPreference.PrefsServices.class.getName())).setup();
    }

    static Preference lotteryEntry(CudroidPreference prefs) {
        // The first preference of the screen is expected to be a group; anything else fails the
        // cast.
        PreferenceGroup services = (PreferenceGroup) CudroidPreferenceTest.fragment(prefs).getPreferenceScreen().getPreference(0);
        // The first preference whose layout is doclotterysettings is returned.
        for (int i = 0; i < services.getPreferenceCount(); i++)
            if (services.getPreference(i).getLayoutResource() == R.layout.doclotterysettings) return services.getPreference(i);
        // null signals that the page has no lottery entry.
        return null;
    }
}
