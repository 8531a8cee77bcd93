package com.custom.android.display;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.usb.UsbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import tw.com.prolific.pl2303gmultilib.PL2303GMultiLib;

/**
 * Without a customer display every call is dropped; once the PD500-II answers, a QR code
 * goes to its serial port as clear, two blank lines and the QR command with its text.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayInterfaceTest {

    /** The display's USB-serial port: keeps what is written to it. */
    static class Port extends PL2303GMultiLib {
        final ByteArrayOutputStream written = new ByteArrayOutputStream();

        Port(Application app) {
            super((UsbManager) app.getSystemService(UsbManager.class), app, "x");
        }

        @Override
        public synchronized int PL2303Write(int port, byte[] data) {
            written.write(data, 0, data.length);
            return data.length;
        }
    }

    @Test
    public void qrCodeReachesThePd500OnlyOnceItIsFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DisplayInterface.instance = null;
        DisplayInterface display = DisplayInterface.getInstance(app);
        assertFalse(display.displayaAvailable());
        Port port = new Port(app);
        display.pd500Display.serialLib = port;
        display.showQRCode("https://x.example/doc/1", 5);
        Thread.sleep(300);
        assertEquals(0, port.written.size());

        display.pd500Display.permissionListener.permissionResponse(true);
        assertTrue(display.displayaAvailable());
        display.showQRCode("https://x.example/doc/1", 5);
        long end = System.currentTimeMillis() + 5000;
        while (port.written.size() == 0 && System.currentTimeMillis() < end) Thread.sleep(20);
        byte[] b = port.written.toByteArray();
        assertEquals(0x0c, b[0]);
        String text = new String(b, java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(text, text.contains(String.format("%-20s", "")));
        int qr = text.indexOf("\u0002\u0007\u001d");
        assertTrue(qr > 0);
        assertArrayEquals(new byte[]{5, 4}, Arrays.copyOfRange(b, qr + 3, qr + 5));
        assertEquals("https://x.example/doc/1", text.substring(qr + 5));
    }
}
