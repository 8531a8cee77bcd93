package com.custom.posa;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 69: the EFT-POS switches (POS on, merchant receipt) are saved as they are clicked. */
@RunWith(RobolectricTestRunner.class)
public class PosSettingsActivityTest {

    @After
    public void restoreSettings() {
        AspettoHomeActivityTest.restore();
    }

    @Test
    public void eachSwitchIsSavedOnClick() {
        AspettoHomeActivityTest.till(RuntimeEnvironment.getApplication());
        CudroidPreference prefs = Robolectric.buildActivity(CudroidPreference.class).setup().get();
        prefs.doPosSettings(null);
        android.content.Intent i;
        do i = org.robolectric.Shadows.shadowOf(prefs).getNextStartedActivity();
        while (i != null && !PosSettingsActivity.class.getName().equals(i.getComponent().getClassName()));
        PosSettingsActivity a = Robolectric.buildActivity(PosSettingsActivity.class, i).setup().get();
        CheckBox pos = a.findViewById(R.id.checkBoxPosEnable);
        CheckBox merchant = a.findViewById(R.id.checkBoxMerchantReceiptEnable);
        boolean p = !pos.isChecked(), m = !merchant.isChecked();
        pos.performClick();
        merchant.performClick();
        assertEquals(p ? "TRUE" : "FALSE", CudroidPreferenceTest.pref("Enable_POS"));
        assertEquals(m ? "TRUE" : "FALSE", CudroidPreferenceTest.pref("Enable_Pos_Merchant_Receipt"));
    }
}
