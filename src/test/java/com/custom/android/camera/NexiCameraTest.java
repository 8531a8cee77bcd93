/*
 * Checks that CameraInterface reports camera type 0 and starts nothing on a scan, while NexiCamera
 * starts the OS scanner action in SINGLE mode with request code 3000 and passes CODE and FORMAT to
 * its listener only on an OK result.
 */
package com.custom.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.custom.android.camera.nexi.NexiCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The SmartPOS camera scan. In this (custom) variant CameraInterface finds no camera and a
 * scan does nothing; NexiCamera asks the OS scanner and hands its code back to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class NexiCameraTest {

    @Test
    public void scanAsksTheOsScannerAndDeliversTheCodeOnlyOnOk() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        String[] got = new String[2];

        CameraInterface.getInstance().ScanBarcode(screen, (c, f) -> got[0] = c);
        assertEquals(0, CameraInterface.getInstance().cameraType);
        assertNull(shadowOf(screen).getNextStartedActivity());

        NexiCamera camera = new NexiCamera();
        camera.ScanBarcode(screen, (c, f) -> { got[0] = c; got[1] = f; });
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("belvino.intent.action.SCANNER", asked.intent.getAction());
        assertEquals("SINGLE", asked.intent.getStringExtra("MODE"));
        assertEquals(3000, asked.requestCode);

        // A cancelled result leaves the listener uncalled even though it carries a code.
        camera.onActivityResult(3000, Activity.RESULT_CANCELED, new Intent().putExtra("CODE", "x"));
        assertNull(got[0]);
        // On OK with request code 3000 the listener receives both the code and the format.
        camera.onActivityResult(3000, Activity.RESULT_OK, new Intent().putExtra("CODE", "8001234567890").putExtra("FORMAT", "EAN_13"));
        assertEquals("8001234567890", got[0]);
        assertEquals("EAN_13", got[1]);
    }
}
