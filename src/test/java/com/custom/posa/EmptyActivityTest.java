package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.FiscalPrinterStandIn;

/** The RT closure run by the external RT utility app, and the licence check after it. */
@RunWith(RobolectricTestRunner.class)
public class EmptyActivityTest {

    Application app;
    FiscalPrinterStandIn ecr;

    @Before
    public void setUp() throws Exception {
        app = Wizard_Start_ActivityTest.till();
        ecr = new FiscalPrinterStandIn();
        StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;
        StaticState.Impostazioni.Indirizzo_Ecr = "localhost";
        StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
    }

    @After
    public void tearDown() throws Exception {
        ecr.close();
    }

    static String dialogText() {
        TextView t = ShadowDialog.getLatestDialog().findViewById(R.id.a5_popup_2bt_text);
        return t == null ? null : t.getText().toString();
    }

    /**
     * Without the RT utility the closure is not available; with it, the utility's ZSplash runs the
     * closure, its answer is shown, and OK leads to the licence check, which (no licence here)
     * warns before the screen closes.
     */
    @Test
    public void closureRunsInTheRtUtilityThenTheLicenceIsChecked() throws Exception {
        EmptyActivity none = Wizard_Start_ActivityTest.open(EmptyActivity.class, null);
        assertEquals(none.getString(R.string.err_operation_not_available), DocumentiActivityTest.toastText());
        assertEquals(null, shadowOf(none).getNextStartedActivityForResult());

        PackageInfo rt = new PackageInfo();
        rt.packageName = "com.custom.utilityrt";
        shadowOf(app.getPackageManager()).installPackage(rt);
        EmptyActivity e = Wizard_Start_ActivityTest.open(EmptyActivity.class, null);
        Intent z = shadowOf(e).getNextStartedActivityForResult().intent;
        assertEquals("com.custom.utilityrt.ZSplashActivity", z.getComponent().getClassName());
        assertEquals("zclosure", z.getData().getScheme());

        // the utility's answer: closure done (field 0 "false"), closure number in field 6
        Intent answer = new Intent().putExtra("result", new String[] {"false", "", "", "", "", "12", "12"});
        shadowOf(e).receiveResult(z, Activity.RESULT_OK, answer);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(String.format(e.getString(R.string.chiusura_fiscale_msg_ok), "12"), dialogText());

        ShadowDialog.getLatestDialog().findViewById(R.id.a5_popup_2bt_bt2).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(e.getString(R.string.updateLicense_lic_error_alert), dialogText());
        assertTrue(!e.isFinishing());
    }
}
