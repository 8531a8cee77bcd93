/*
 * Serial port to a non-fiscal printer reached through a device file: the COM index in the address
 * selects one of five /dev/ttyS files, opened as plain input and output streams. decodeUartParams
 * turns the colon-separated address into a UartConfig and is shared by open and IsFusionCom; open
 * uses only the Index from it. Reads never block on the stream: readBytesAvailable takes only what
 * available() reports, and read polls that every 5 ms until readTimeout passes. Reads and writes
 * throw until open succeeds; close, flush and discardData accept a port that is not open.
 */
package com.custom.posa.NonFiscalConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Serial port, opened through the device file of its COM index. The address is
 * "COMx:baud:bits:parity:stop:flow" (e.g. "COM1:115200:8:N:1:HW", "COMI…" for the internal
 * port); the line settings are those the device file already has.
 */
public class CommPortUart extends CommPort {

    /**
     * Matched without regard to case by checkIfUartDevice.
     */
    public static final String COM_UART_IDENTIFIER = "COM";

    /** Device file of each UartConfig.Index (0 = COM1 … 4 = internal). */
    public static final String[] DEVICE_FILES = {"/dev/ttyS0", "/dev/ttyS1", "/dev/ttyS2", "/dev/ttyS3", "/dev/ttyS4"};

    /** Timeout of read(byte[]) in ms. */
    public int readTimeout = 50;

    /**
     * Null before open and after close; readBytesAvailable and write throw while it is null.
     */
    private FileInputStream in;
    private FileOutputStream out;

    public static boolean checkIfUartDevice(String address) {
        // Only the prefix is tested, so "com" or "COMX" also counts as serial; a null address does
        // not.
        return address != null && address.toUpperCase().startsWith(COM_UART_IDENTIFIER);
    }

    /**
     * Fills config from the address. Parity: N 0, O 1, E 2; flow control: HW 1, SW 2, anything
     * else 0. Fields that are missing or not numbers keep their value.
     */
    public static void decodeUartParams(String address, UartConfig config) {
        // Example: "COM2:9600:8:E:1:SW" gives Index 1, Baudrate 9600, DataBits 8, Parity 2,
        // StopBits 1, Flowcontrol 2.
        String[] f = address.trim().split(":");
        // A bare "COM" has no index part and leaves Index as it was.
        if (f.length > 0 && f[0].length() > COM_UART_IDENTIFIER.length()) {
            String idx = f[0].substring(COM_UART_IDENTIFIER.length()).toUpperCase();
            if (idx.equals("I")) {
                config.Index = 4;
            } else {
                try {
                    // Index is zero-based: "COM1" gives 0, "COM5" gives 4, and "COM0" gives -1,
                    // which open refuses.
                    config.Index = Integer.parseInt(idx) - 1;
                } catch (NumberFormatException e) {
                    // keeps the index
                }
            }
        }
        if (f.length > 1) config.Baudrate = parseOr(f[1], config.Baudrate);
        if (f.length > 2) config.DataBits = parseOr(f[2], config.DataBits);
        if (f.length > 3) {
            String p = f[3].trim().toUpperCase();
            // Unlike the numeric fields, an unknown or empty parity becomes 0 instead of keeping
            // the old value; flow control below works the same way.
            config.Parity = p.equals("O") ? 1 : p.equals("E") ? 2 : 0;
        }
        if (f.length > 4) config.StopBits = parseOr(f[4], config.StopBits);
        if (f.length > 5) {
            String fc = f[5].trim().toUpperCase();
            config.Flowcontrol = fc.equals("HW") ? 1 : fc.equals("SW") ? 2 : 0;
        }
    }

    /** The address is the internal serial port of the terminal (decoded). */
    public static boolean IsFusionCom(String address) {
        if (!checkIfUartDevice(address)) {
            return false;
        }
        UartConfig config = new UartConfig();
        decodeUartParams(address, config);
        // The answer comes from UartConfig.IsInternal applied to the decoded fields.
        return config.IsInternal();
    }

    /** Same answer as IsFusionCom from the prefix alone. */
    public static boolean IsFusionComFastCheck(String address) {
        // Trims the address first, which checkIfUartDevice does not.
        return address != null && address.trim().toUpperCase().startsWith(COM_UART_IDENTIFIER + "I");
    }

    @Override
    public int open(String address, String parameters, int timeout) throws IOException {
        UartConfig config = new UartConfig();
        decodeUartParams(address, config);
        // An index outside 0 to 4 returns -1 without touching the file system; parameters and
        // timeout are not used.
        if (config.Index < 0 || config.Index >= DEVICE_FILES.length) {
            return -1;
        }
        File dev = new File(DEVICE_FILES[config.Index]);
        if (!dev.exists()) {
            // A valid index whose device file is absent throws instead of returning -1.
            throw new IOException("serial custom device not connected");
        }
        in = new FileInputStream(dev);
        out = new FileOutputStream(dev);
        return 0;
    }

    @Override
    public void close() throws IOException {
        // The fields are cleared before closing, so the port counts as closed even if a close
        // throws.
        FileInputStream i = in;
        FileOutputStream o = out;
        in = null;
        out = null;
        if (i != null) i.close();
        if (o != null) o.close();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // With readTimeout 50 this polls about ten times, 5 ms apart, returns as soon as any bytes
        // arrive (possibly fewer than the buffer holds), and returns 0 once the deadline passes.
        long end = System.currentTimeMillis() + readTimeout;
        int n;
        while ((n = readBytesAvailable(buffer)) == 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns right away with 0.
                Thread.currentThread().interrupt();
                break;
            }
        }
        return n;
    }

    @Override
    public int readBytesAvailable(byte[] buffer) throws IOException {
        if (in == null) {
            throw new IOException("serial custom device not connected");
        }
        int avail = in.available();
        if (avail <= 0) {
            return 0;
        }
        // Never reads more than the buffer holds; the remainder waits for the next call.
        return in.read(buffer, 0, Math.min(avail, buffer.length));
    }

    @Override
    public int write(byte[] buffer, int offset, int count) throws IOException {
        if (out == null) {
            throw new IOException("serial custom device not connected");
        }
        out.write(buffer, offset, count);
        return count;
    }

    @Override
    public void flush() throws IOException {
        if (out != null) {
            out.flush();
        }
    }

    @Override
    public void discardData() throws IOException {
        if (in == null) {
            return;
        }
        int n;
        // Skips whatever available() reports until it reports nothing; bytes arriving after that
        // are kept.
        while ((n = in.available()) > 0) {
            in.skip(n);
        }
    }

    private static int parseOr(String s, int fallback) {
        try {
            // Surrounding spaces are trimmed, so " 9600" still parses.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
