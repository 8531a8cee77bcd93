/*
 * Drives a serial-over-USB customer display through the PL2303G library. The constructor looks for
 * attached USB devices with one vendor and product id and asks for permission through a broadcast
 * when needed. connectDevice then enumerates the serial devices, records the index of the match
 * and reports the outcome to permissionListener. Each display method builds its byte frame from
 * Commands on the calling thread and passes a PortCommand to startTask, which starts a new thread
 * for it; execute writes the frame to the given port with serialLib. Only transferImageFile reads
 * replies, through readWithRetry.
 */
package com.custom.android.display.PD500II;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.custom.android.display.DisplayInterface;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import tw.com.prolific.pl2303gmultilib.PL2303GMultiLib;

import unnamed.DeviceTaskRunnable;

public class DisplayPD500 {

    public static boolean initialized = false;
    public static Object lock = new Object();
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Set to true by connectDevice when it finds a match, and reset to false on detach or denial.
     */
    public boolean devicePresent = false;
    /**
     * Reply to READ_MODEL that transferImageFile must receive before it sends a file; its length
     * also sets how many bytes are read.
     */
    public final byte[] expectedModel = {(byte) 0x50, (byte) 0x44, (byte) 0x35, (byte) 0x30, (byte) 0x30, (byte) 0x2d, (byte) 0x49, (byte) 0x49, 0x00}; // PD500-II

    /**
     * Stays null until connectDevice runs, and every PortCommand here dereferences it.
     */
    public PL2303GMultiLib serialLib = null;
    public UsbManager usbManager;
    /**
     * Stays -1 until connectDevice finds a match; afterwards it is that entry's position in the
     * library's device map.
     */
    public int deviceIndex = -1;

    /**
     * Gets one boolean per outcome: from connectDevice, from a detach, or from a denial.
     */
    public PermissionInterface permissionListener;

    // Reads into the buffer, retrying up to 10 times until it is full
    public static int readWithRetry(DisplayPD500 display, int port, byte[] buffer) throws InterruptedException {
        // The return value is the number of bytes actually stored, which can be less than
        // buffer.length after the retries run out, so callers must check it or the buffer
        // contents.
        int length = buffer.length;
        int totalRead = display.serialLib.PL2303Read(port, buffer);
        int attempts = 0;
        // Example: with a 9-byte buffer, a first read of 4 and a retry that reads 5 return 9 after
        // one 50 ms wait. The worst case is about 500 ms.
        while (totalRead < length && attempts < 10) {
            Thread.sleep(50L);
            int remaining = length - totalRead;
            // Each retry asks only for the missing bytes and copies them in at offset totalRead,
            // so bytes already received are kept.
            byte[] chunk = new byte[remaining];
            int chunkRead = display.serialLib.PL2303Read(port, chunk);
            for (int k = 0; k < chunkRead; k++) {
                buffer[k + totalRead] = chunk[k];
            }
            attempts++;
            totalRead += chunkRead;
        }
        return totalRead;
    }


    /**
     * Each byte becomes two uppercase hex digits; for example {0x4F, 0x0A} gives "4F0A".
     */
    public static String byteArrayToReadableHexString(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking removes sign extension, so a byte such as (byte) 0xC2 indexes as 194 rather
            // than a negative value.
            int value = bytes[i] & 255;
            int pos = i * 2;
            char[] digits = HEX_DIGITS;
            hexChars[pos] = digits[value >>> 4];
            hexChars[pos + 1] = digits[value & 15];
        }
        return new String(hexChars);
    }

    public interface PermissionInterface {
        void permissionResponse(boolean result);
    }

    public BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The first branch needs both the permission action and a true grant extra. A
            // permission reply with the extra false or missing falls through to the last branch.
            if (intent.getAction().equals("com.custom.demo.USB_PERMISSION")
                    && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) { // USB PERMISSION GRANTED

                Log.d(this.getClass().getSimpleName(), "USB Permission Granted");
                // The receiver stays registered after a grant, so a later detach still reaches it.
                connectDevice(context);

            } else if (intent.getAction().equals("android.hardware.usb.action.USB_DEVICE_DETACHED")) { // USB DETTACHED

                Log.d(this.getClass().getSimpleName(), "USB Device Detached");
                // Unregistering here means only the first detach or denial is handled by this
                // registration.
                context.unregisterReceiver(usbPermissionReceiver);
                permissionListener.permissionResponse(false);
                devicePresent = false;

            } else {    // USB PERMISSION DENIED

                Log.d(this.getClass().getSimpleName(), "USB Permission NOT Granted");
                context.unregisterReceiver(usbPermissionReceiver);
                permissionListener.permissionResponse(false);
                devicePresent = false;
            }
        }
    };

    /**
     * When the device already has permission, connectDevice runs synchronously, so the listener
     * can be called before this constructor returns.
     */
    public DisplayPD500(Context context, PermissionInterface listener) {

        permissionListener = listener;

        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        for (UsbDevice device : devices.values()) {
            if (device.getVendorId() == 0x067B && device.getProductId() == 0x23A3) {
                if (!usbManager.hasPermission(device)) {

                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.custom.demo.USB_PERMISSION");
                    filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
                    // The receiver is registered only when a permission request is about to be
                    // made, so that it receives the reply.
                    context.registerReceiver(usbPermissionReceiver, filter);

                    // The broadcast carries the same action the filter listens for, which routes
                    // the user's answer to usbPermissionReceiver.
                    PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.custom.demo.USB_PERMISSION"), 0);
                    usbManager.requestPermission(device, permissionIntent);
                } else {
                    connectDevice(context);
                }
            }
        }
    }

    public final void connectDevice(Context context) {

        // The library gets the same action string that is used for the permission broadcast.
        serialLib = new PL2303GMultiLib(usbManager, context, "com.custom.demo.USB_PERMISSION");

        // When enumeration finds nothing, devicePresent keeps its earlier value and that value is
        // what gets reported.
        if (serialLib.PL2303Enumerate() > 0) {
            int deviceIt = 0;
            for (String key : serialLib.ProlificUSBCurrentDeviceList.keySet()) {

                UsbDevice device = serialLib.ProlificUSBCurrentDeviceList.get(key);

                if (device.getVendorId() == 0x067B && device.getProductId() == 0x23A3) {
                    devicePresent = true;
                    // The last match wins, and deviceIt counts every entry, matching or not.
                    // Example: with map order [other, match], deviceIndex becomes 1.
                    deviceIndex = deviceIt;
                }

                deviceIt++;
            }
        }

        // Called whether or not a device was found, so the listener always learns the result of a
        // connection attempt.
        permissionListener.permissionResponse(devicePresent);
    }

    public boolean isDevicePresent() {
        return devicePresent;
    }

    /**
     * execute performs the serial I/O for one operation, and onComplete is the hook
     * transferImageFile uses to notify its caller.
     */
    public interface PortCommand {
        void onComplete();
        void execute(int port) throws InterruptedException;
    }

    public final void startTask(final PortCommand t) {

        // Returns immediately; the command's work happens on the newly started thread.
        new Thread(new DeviceTaskRunnable(1, this, t)).start();
    }

    public void clearDisplay() {

        final ByteArrayOutputStream lastLine = new ByteArrayOutputStream();
        // The frame is built before the thread starts, so the task only writes one prepared byte.
        lastLine.write(Commands.CLEAR_DISPLAY, 0, Commands.CLEAR_DISPLAY.length);

        startTask(new PortCommand() {
            public void execute(int portNumber) {
                serialLib.PL2303Write(portNumber, lastLine.toByteArray());
            }

            @Override
            public void onComplete() {

            }
        });
    }


    public void displayCurrentTime() {

        Calendar now = Calendar.getInstance();

        final ByteArrayOutputStream lines = new ByteArrayOutputStream();
        final ByteArrayOutputStream lastLine = new ByteArrayOutputStream();

        lines.write(Commands.DISPLAY_TIME, 0, Commands.DISPLAY_TIME.length);

        int hour = now.get(Calendar.HOUR_OF_DAY);
        // Hour (0 to 23) and minute travel as raw byte values; for example 14:05 gives 0x0E 0x05
        // after DISPLAY_TIME.
        lines.write(new byte[]{(byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE) }, 0, 2);

        lastLine.write(Commands.DISPLAY_TIME_CONTINUOUSLY, 0, Commands.DISPLAY_TIME_CONTINUOUSLY.length);

        startTask(new PortCommand() {
            public void execute(int portNumber) throws InterruptedException {
                serialLib.PL2303Write(portNumber, lines.toByteArray());
                // A 100 ms pause separates the time-setting frame from DISPLAY_TIME_CONTINUOUSLY.
                Thread.sleep(100);
                serialLib.PL2303Write(portNumber, lastLine.toByteArray());
            }

            @Override
            public void onComplete() {

            }
        });

    }


    public void showQRCode(final String qr, int size) {

        // Both lines are empty, so each is padded to 20 spaces, which blanks the two text lines
        // above the QR code.
        final String [] firstLines = {"",""};

        final ByteArrayOutputStream lines = new ByteArrayOutputStream();
        final ByteArrayOutputStream lastLine = new ByteArrayOutputStream();

        lines.write(Commands.CLEAR_DISPLAY, 0, Commands.CLEAR_DISPLAY.length);

        for (int i = 0 ; i < firstLines.length ; i++) {
            lines.write(Commands.MOVE_CURSOR, 0, Commands.MOVE_CURSOR.length);
            lines.write(new byte[]{(byte) 0x01, (byte) (i+1) }, 0, 2);
            if (firstLines[i].length() > 20)
                firstLines[i] = firstLines[i].substring(0,20);
            else if (firstLines[i].length() < 20)
                firstLines[i] = String.format("%-20s", firstLines[i]);

            // With ASCII text each line adds 20 bytes, so the prefix is 1 + 2 × (2 + 2 + 20) = 49
            // bytes before WRITE_QR_CODE.
            lines.write(firstLines[i].getBytes(StandardCharsets.UTF_8), 0, firstLines[i].getBytes(StandardCharsets.UTF_8).length);
        }

        lines.write(Commands.WRITE_QR_CODE, 0, Commands.WRITE_QR_CODE.length);
        byte [] sizes = new byte[2];
        // Only the low 8 bits of size are kept. Size 3 produces 0x03 followed by the fixed 0x04.
        sizes[0] = (byte) size;
        sizes[1] = (byte) 4;
        lines.write(sizes, 0, 2);
        // The QR text uses the platform default charset, unlike the UTF-8 lines above, and nothing
        // follows it in the frame.
        lines.write(qr.getBytes(), 0, qr.getBytes().length);

        startTask(new PortCommand() {
            public void execute(int portNumber) {
               serialLib.PL2303Write(portNumber, lines.toByteArray());
            }

            @Override
            public void onComplete() {

            }
        });

    }

    public void showQRCodeImage(final String qr, int size, int idx) {

        final ByteArrayOutputStream lastLine = new ByteArrayOutputStream();

        lastLine.write(Commands.WRITE_QR_CODE_IMAGE, 0, Commands.WRITE_QR_CODE_IMAGE.length);
        byte [] sizes = new byte[2];
        sizes[0] = (byte) size;
        // idx fills the second parameter byte; showQRCodeImages passes 1 to 10 here.
        sizes[1] = (byte) idx;
        lastLine.write(sizes, 0, 2);
        lastLine.write(qr.getBytes(), 0, qr.getBytes().length);
        // A zero byte ends the text, unlike the frame built by showQRCode.
        lastLine.write(new byte[]{0x00}, 0, 1);

        startTask(new PortCommand() {
            public void execute(int portNumber) {
               serialLib.PL2303Write(portNumber, lastLine.toByteArray());
            }

            @Override
            public void onComplete() {

            }
        });

    }

    public void showQRCodeImages(final String qr) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Ten images are shown, with size 3 and indexes 1 to 10, 3 seconds apart, so the
                // whole run lasts about 30 seconds. Each call starts its own task thread.
                for (int idx = 0 ; idx <10 ; idx++){
                    showQRCodeImage(qr, 3, idx+1);
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop with an exception, so clearDisplay is not
                        // reached.
                        throw new RuntimeException(e);
                    }
                }
                clearDisplay();

            }
        }).start();
    }


    public void transferImageFile(int ftang_idx, byte [] barray,  final DisplayInterface.FileTransferInterface listener) {

        final ByteArrayOutputStream lastLine = new ByteArrayOutputStream();

        lastLine.write(Commands.START_FILE_TRANSFER, 0, Commands.START_FILE_TRANSFER.length);

            // The CRC is computed here on the caller's thread. Example: idx 2 with 1000 bytes and
            // CRC 4660 produces "P2.jpg,1000,4660" followed by TERMINATOR.
            String request = String.format("P%d.jpg,%d,%d", ftang_idx, barray.length, calcCRC16(barray));
            lastLine.write(request.getBytes(StandardCharsets.UTF_8), 0, request.getBytes(StandardCharsets.UTF_8).length);
            lastLine.write(Commands.TERMINATOR, 0, Commands.TERMINATOR.length);

            startTask(new PortCommand() {
                public void execute(int portNumber) throws InterruptedException {
                    int bread = 0;
                    int rread = 0;

                    // TEMPORARILY CHANGE SERIAL BAUD RATE
                    serialLib.PL2303Write(portNumber, Commands.TEMPORARY_MODIFY_BAUD_RATE);
                    // A 50 ms pause follows the baud-rate command before the model query is sent.
                    Thread.sleep(50);
                    serialLib.PL2303Write(portNumber, Commands.READ_MODEL);

                    byte[] rx = new byte[expectedModel.length];
                    bread = readWithRetry(DisplayPD500.this, portNumber, rx);
                    Thread.sleep(50);

                    boolean modelStatus = false;
                    // The whole 9-byte buffer is compared regardless of bread; slots the read did
                    // not fill stay zero.
                    if (Arrays.equals(rx, expectedModel)) {
                        modelStatus = true;
                    }

                    if (modelStatus) {
                        // SEND REQUEST TO START FILE TRANSFER
                        serialLib.PL2303Write(portNumber, lastLine.toByteArray());
                        // WAIT FOR OK ANSWER
                        rx = new byte[3];
                        // The request is accepted only if exactly the 3-byte okAnswer comes back.
                        rread = readWithRetry(DisplayPD500.this, portNumber, rx);
                        Thread.sleep(50);
                        byte[] okAnswer = new byte[]{(byte) 0x4f, (byte) 0x4b, (byte) 0x0a};

                        boolean okStatus = false;
                        if (Arrays.equals(rx, okAnswer)) {
                            okStatus = true;
                        }

                        if (okStatus) {
                            //TRANSFER DATA
                            int nPacket = barray.length / 256;
                            int resto = barray.length % 256;
                            for (int i = 0; i < nPacket; i++) {

                                byte[] packet = Arrays.copyOfRange(barray, i * 256, ((i * 256) + 256));
                                serialLib.PL2303Write(portNumber, packet);
                                Log.d("FILE TRANSAFER", i + " / " + nPacket);
                            }
                            if (resto > 0) {
                                byte[] packet = Arrays.copyOfRange(barray, nPacket * 256, barray.length);
                                serialLib.PL2303Write(portNumber, packet);
                            }
                            // READ FINAL ANSWER
                            rx = new byte[2];
                            // execute reads this 2-byte final answer but does not inspect it or
                            // return a status.
                            rread = readWithRetry(DisplayPD500.this, portNumber, rx);

                        } else { // NO OK ANSWER

                            Log.d("FILE TRANSAFER", "OK Error: " + DisplayPD500.byteArrayToReadableHexString(rx) + " - rread: " + rread);

                        }

                    } else { // MODEL ERROR

                        Log.d("FILE TRANSAFER", "Model Error: " + DisplayPD500.byteArrayToReadableHexString(rx) + " - bread: " + bread);

                    }

                }

                @Override
                public void onComplete() {
                    // transferComplete carries no success flag; a model or OK failure shows only
                    // in the log.
                    listener.transferComplete();

                }

            });

    }

    // CRC-16 with polynomial 0x1021 and initial value 0xFFFF; 0 for an empty array
    private int calcCRC16(byte[] data) {
        int result = 0;
        int length = data.length;
        // True exactly when the array has at least one byte; the second clause always holds.
        if ((data.length - 1 >= 0) && (0 + length <= data.length)) {
            int crc = 65535;
            for (int pos = 0; pos < length; pos++) {
                // A negative byte sign-extends and sets bits above 15. Bits above 15 never feed
                // back, because topBit reads only bit 15.
                crc ^= data[0 + pos] << 8;
                for (int bit = 0; bit < 8; bit++) {
                    int topBit = crc & 32768;
                    crc <<= 1;
                    if (topBit > 0) {
                        crc ^= 4129;
                    }
                }
            }
            // Keeps only the low 16 bits, which drops whatever piled up above bit 15 during the
            // shifts.
            result = 65535 & crc;
            Log.d("calcCRC16", "val = " + result);
        }
        return result;
    }

    /**
     * Needs at least two non-null entries and ignores the rest. The caller's array is modified in
     * place.
     */
    public void writeLines(String[] lines) {

        final ByteArrayOutputStream linesByteArray = new ByteArrayOutputStream();

        linesByteArray.write(Commands.CLEAR_DISPLAY, 0, Commands.CLEAR_DISPLAY.length);

        for (int i = 0 ; i < 2 ; i++) {
            linesByteArray.write(Commands.MOVE_CURSOR, 0, Commands.MOVE_CURSOR.length);
            linesByteArray.write(new byte[]{(byte) 0x01, (byte) (i+1) }, 0, 2);
            // Example: "Total 5,00" (10 chars) gets 10 trailing spaces, and a 25-char line is cut
            // to its first 20.
            if (lines[i].length() > 20)
                lines[i] = lines[i].substring(0,20);
            if (lines[i].length() < 20)
                lines[i] = String.format("%-20s", lines[i]);

            // Characters outside ASCII encode to more than one byte, so a line can exceed 20 bytes
            // even after padding.
            linesByteArray.write(lines[i].getBytes(StandardCharsets.UTF_8), 0, lines[i].getBytes(StandardCharsets.UTF_8).length);
        }

        startTask(new PortCommand() {
            public void execute(int portNumber) {
                serialLib.PL2303Write(portNumber, linesByteArray.toByteArray());
                // Logs the hex form of the frame after writing it.
                Log.d("WRITELINES", byteArrayToReadableHexString(linesByteArray.toByteArray()));
            }

            @Override
            public void onComplete() {

            }

        });
    }
}
