/*
 * Drives InstantLotteryHelper from the splash activity. execInstantLotteryIntent returns false and
 * starts nothing when the utilityrt package is absent or older than version 702. Otherwise it
 * starts the utilityrt splash activity for result with the given request code. Answers come back
 * through the splash activity's result handling. The test feeds two answers: one with "1" and
 * error code 5, which is not stored, and one with "0" and error code 0, which is stored under
 * REFERENCE_INSTANTLOTTERY_RESULT and read back as JSON.
 */
package com.custom.instantLottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.custom.posa.SplashScreen;
import com.custom.posa.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The instant-lottery code refresh. The splash asks the utilityrt app (request 1017)
 * and stores the result it returns; the app must be there in version 702 or later.
 */
@RunWith(RobolectricTestRunner.class)
public class InstantLotteryHelperTest {

    @Test
    public void theCodesFromUtilityRtAreStoredOnlyWhenItAnswersWithoutError() throws Exception {
        StartTest.device(RuntimeEnvironment.getApplication());
        // The helper is built on the splash activity, so results delivered to the splash reach it.
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        InstantLotteryHelper h = new InstantLotteryHelper(splash);

        assertFalse("utilityrt missing", h.execInstantLotteryIntent(1017));
        PackageInfo rt = new PackageInfo();
        rt.packageName = "com.custom.utilityrt";
        // 701 is one below the minimum, so the call must still refuse.
        rt.versionCode = 701;
        shadowOf(splash.getPackageManager()).installPackage(rt);
        assertFalse("utilityrt too old", h.execInstantLotteryIntent(1017));
        assertNull(shadowOf(splash).getNextStartedActivityForResult());

        rt.versionCode = 702;
        // Installing the same package name again replaces the earlier entry, now at 702.
        shadowOf(splash.getPackageManager()).installPackage(rt);
        assertTrue(h.execInstantLotteryIntent(1017));
        ShadowActivity.IntentForResult asked = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(1017, asked.requestCode);
        assertEquals("com.custom.utilityrt.InstantLotterySplashActivity", asked.intent.getComponent().getClassName());
        assertEquals("instantlottery://vendor.example/0/0/AUTO/", asked.intent.getDataString());

        // An error answer is not stored.
        shadowOf(splash).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("result",
                new String[] {"1", "{\"errorCode\":5,\"DataOra\":\"2026-12-14T10:00:00\"}"}));
        // Nothing is stored after the error answer.
        assertFalse(h.instantLotteryPreferenceContaint(InstantLotteryHelper.REFERENCE_INSTANTLOTTERY_RESULT));

        shadowOf(splash).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("result",
                new String[] {"0", "{\"errorCode\":0,\"DataOra\":\"2026-12-14T10:00:00\"}"}));
        // null is the default when the key is absent, so a missing store would make the Gson parse
        // below fail.
        String stored = h.getInstantLotteryPreferenceString(InstantLotteryHelper.REFERENCE_INSTANTLOTTERY_RESULT, null);
        InstantLotteryResult r = new com.google.gson.Gson().fromJson(stored, InstantLotteryResult.class);
        assertEquals(0, r.getErrorCode());
        // The year check shows that getDataOraCal parsed the DataOra string into a Calendar.
        assertEquals(2026, r.getDataOraCal().get(java.util.Calendar.YEAR));
    }
}
