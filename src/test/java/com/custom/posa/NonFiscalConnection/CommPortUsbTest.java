/*
 * Builds two USB devices that share vendor 0x0DD4 and product 0x0205 and differ only in serial. It
 * checks that CommPortUsb.getInterface returns the array index of the one named by the settings
 * string.
 */
package com.custom.posa.NonFiscalConnection;

import static org.junit.Assert.assertEquals;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A USB printer is found by the name its settings hold: vendor, product and serial number. */
@RunWith(RobolectricTestRunner.class)
public class CommPortUsbTest {

    @Test
    public void theConfiguredPrinterIsFoundByItsSerialNumber() {
        // Order matters: the expected 1 is the position of SN0002 in this array.
        UsbDevice[] devices = {printer("SN0001"), printer("SN0002")};
        assertEquals(1, CommPortUsb.getInterface(devices, "USB:0x0DD4:0x0205:SN0002"));
    }

    private static UsbDevice printer(String serial) {
        // Character 5 of "SN0001" is '1', so the two devices get the distinct paths ".../001/001"
        // and ".../001/002".
        return new UsbDevice.Builder("/dev/bus/usb/001/00" + serial.charAt(5), 0x0DD4, 0x0205, 7, 1, 2, "Custom", "KUBE II",
                "1.00", new UsbConfiguration[0], serial, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return serial;
                    }
                });
    }
}
