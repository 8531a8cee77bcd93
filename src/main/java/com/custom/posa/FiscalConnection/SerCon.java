/*
 * Serial transport that opens the device file twice, once to read and once to write, and treats
 * the two streams as the open state. read turns the stream's blocking read into a bounded wait by
 * polling available every 5 ms, returning whatever bytes are there as soon as any arrive. Open,
 * remove and discard are synchronized; write and read work on a local copy of the stream field.
 */
package com.custom.posa.FiscalConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * INetPipe over a serial device file (the printer built into the terminal). The address names
 * the device: a full path, or a name under /dev. The line settings (speed …) are those the
 * device already has; the port argument is not used.
 */
public class SerCon implements INetPipe {

    private FileInputStream in;
    private FileOutputStream out;

    /**
     * "/dev/ttyS1" is used as given, while "ttyS1" becomes /dev/ttyS1.
     */
    public static File deviceFile(String address) {
        return address.startsWith("/") ? new File(address) : new File("/dev", address);
    }

    @Override
    public synchronized void OpenPipe(String address, String port, boolean noDelay, boolean keepAlive) throws NetPipeException {
        // A non-null input stream marks an open pipe, so a second open is refused.
        if (in != null) {
            throw new NetPipeException(NetPipeException.Errors.InUse);
        }
        // A blank address is reported as InvalidNumber, the code NetCon gives for a bad port.
        if (address == null || address.trim().isEmpty()) {
            throw new NetPipeException(NetPipeException.Errors.InvalidNumber);
        }
        File dev = deviceFile(address.trim());
        // A missing device is NonTrovato; one that exists but cannot be opened, for example
        // without permission, is Failure below.
        if (!dev.exists()) {
            throw new NetPipeException(NetPipeException.Errors.NonTrovato);
        }
        try {
            in = new FileInputStream(dev);
            out = new FileOutputStream(dev);
        } catch (FileNotFoundException e) {
            // If the output fails after the input opened, the input is closed too and both fields
            // are nulled, so a later open is not refused with InUse.
            closeStreams();
            throw new NetPipeException(NetPipeException.Errors.Failure, e);
        }
    }

    @Override
    public synchronized void removePipe(String address) throws NetPipeException {
        if (in == null && out == null) {
            return;
        }
        closeStreams();
    }

    @Override
    public synchronized void discardData() {
        if (in == null) {
            return;
        }
        try {
            int n;
            while ((n = in.available()) > 0) {
                in.skip(n);
            }
        } catch (IOException e) {
            // nothing left to drop
        }
    }

    @Override
    public void write(byte[] data) throws NetPipeException {
        FileOutputStream o = out;
        if (o == null) {
            throw new NetPipeException(NetPipeException.Errors.Closed);
        }
        try {
            o.write(data);
            o.flush();
        } catch (IOException e) {
            throw new NetPipeException(NetPipeException.Errors.Failure, e);
        }
    }

    /** A device file has no read timeout: it polls available() until data or the time is up. */
    @Override
    public int read(byte[] buffer, int offset, int len, int timeoutMillis) throws NetPipeException {
        FileInputStream i = in;
        if (i == null) {
            throw new NetPipeException(NetPipeException.Errors.Closed);
        }
        // end is fixed once: a timeout of 0 or less still checks available once before returning
        // 0.
        long end = System.currentTimeMillis() + timeoutMillis;
        try {
            while (true) {
                int avail = i.available();
                if (avail > 0) {
                    // Reads no more than is already waiting, so this does not block: 3 bytes
                    // waiting with len 64 returns 3.
                    return i.read(buffer, offset, Math.min(avail, len));
                }
                if (System.currentTimeMillis() >= end) {
                    return 0;
                }
                // Data is noticed up to about 5 ms after it arrives.
                Thread.sleep(5);
            }
        } catch (IOException e) {
            throw new NetPipeException(NetPipeException.Errors.Failure, e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the calling thread still sees the interrupt.
            Thread.currentThread().interrupt();
            throw new NetPipeException(NetPipeException.Errors.Failure, e);
        }
    }

    /**
     * Each stream closes in its own try, so a failing close of one still closes the other; both
     * fields are nulled in every case.
     */
    private void closeStreams() {
        try {
            if (in != null) in.close();
        } catch (IOException e) {
            // closing anyway
        }
        try {
            if (out != null) out.close();
        } catch (IOException e) {
            // closing anyway
        }
        in = null;
        out = null;
    }
}
