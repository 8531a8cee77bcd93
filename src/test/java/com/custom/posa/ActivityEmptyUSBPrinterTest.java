/*
 * Resolves a USB-attach intent against the manifest, checks that it lands on
 * ActivityEmptyUSBPrinter, then launches that activity with the intent and expects it to be
 * finishing once setup ends.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.usb.UsbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A USB device attach reaches the empty placeholder, which closes at once. */
@RunWith(RobolectricTestRunner.class)
public class ActivityEmptyUSBPrinterTest {

    @Test
    public void usbAttachOpensThePlaceholderWhichFinishes() {
        Intent attach = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        List<ResolveInfo> ri = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(attach, 0);
        // Only the first resolved activity is compared, so further matches would not fail this
        // check.
        assertEquals(ActivityEmptyUSBPrinter.class.getName(), ri.get(0).activityInfo.name);
        // setup() runs create, start and resume, so a finish() in any of them shows as
        // isFinishing.
        assertTrue(Robolectric.buildActivity(ActivityEmptyUSBPrinter.class, attach).setup().get().isFinishing());
    }
}
